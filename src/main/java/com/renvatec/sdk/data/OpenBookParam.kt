/*
 * Carries the parameters for opening a book; only bookId must be supplied, and every other
 * property is mutable and has a default in the primary constructor.
 */
package com.renvatec.sdk.data

import org.json.JSONObject

data class OpenBookParam(
    val bookId: String?,
    var pageId: String? = "",
    var pageNo: String? = "",
    var jsonUrl: String? = "",
    var engineType: String? = null,
    var productType: String? = "A",
    var pepExtraInfo: JSONObject? = null,
    var userId: String? = null,
) {

    /**
     * Each secondary constructor fixes one more argument and delegates to the next-longer one,
     * ending at the primary; for example, OpenBookParam("b") ends with pageId, pageNo and jsonUrl
     * "", engineType null, productType "A", and pepExtraInfo and userId null, the same values the
     * primary's defaults give.
     */
    constructor(bookId: String?) : this(bookId, "", "", "", null)

    constructor(bookId: String?, pageId: String?) : this(bookId, pageId, "", "", null)

    constructor(bookId: String?, pageId: String?, pageNo: String?) : this(
        bookId,
        pageId,
        pageNo,
        "",
        null
    )

    constructor(bookId: String?, pageId: String?, pageNo: String?, jsonUrl: String?) : this(
        bookId,
        pageId,
        pageNo,
        jsonUrl,
        null
    )

    constructor(bookId: String?, pageId: String?, pageNo: String?, jsonUrl: String?, engineType: String?) : this(
        bookId,
        pageId,
        pageNo,
        jsonUrl,
        engineType,
        "A"
    )

    constructor(bookId: String?, pageId: String?, pageNo: String?, jsonUrl: String?, engineType: String?, productType: String?) : this(
        bookId,
        pageId,
        pageNo,
        jsonUrl,
        engineType,
        productType,
        null
    )

    constructor(bookId: String?, pageId: String?, pageNo: String?, jsonUrl: String?, engineType: String?, productType: String?, pepExtraInfo: JSONObject?) : this(
        bookId,
        pageId,
        pageNo,
        jsonUrl,
        engineType,
        productType,
        pepExtraInfo,
        null
    )

}
