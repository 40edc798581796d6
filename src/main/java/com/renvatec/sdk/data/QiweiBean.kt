/*
 * Holds one qiwei section: nullable texts and settings plus a list of QiweiDetail entries.
 */
package com.renvatec.sdk.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
 data class QiweiBean(
    var message: String? = null,
    @JsonJSONObject var trigger: JSONObject? = null,
    var sub_source: String? = null,
    var rightbtn: String? = null,
    var show_close: Boolean = false,
    val interval: Int? = 0,
    val list: List<QiweiDetail>? = null,
) {
    /**
     * Null and empty lists both give false; only a list with at least one entry gives true.
     */
    fun hasQiwei(): Boolean = list.orEmpty().isNotEmpty()

}
