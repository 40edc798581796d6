/*
 * Mutable data holder for a paragraph result JSON object, converted by ParagraphResultJsonAdapter;
 * every property defaults to null or 0, so any key may be absent.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParagraphResult(
        var recordId: String? = null,
        var tokenId: String? = null,
        var applicationId: String? = null,
        var audioUrl: String? = null,
        var dtLastResponse: String? = null,
        var params: ParamsBean? = null,
        var eof: Int = 0,
        var refText: String? = null,
        var result: ResultBeanParagraph? = null)
