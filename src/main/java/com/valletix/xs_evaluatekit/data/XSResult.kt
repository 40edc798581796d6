/*
 * Holds one decoded response: identifiers, audio URL, params, an eof Int, reference text and word
 * result; defaults let any property be absent.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XSResult(
    var recordId: String? = null,
    var tokenId: String? = null,
    var applicationId: String? = null,
    var audioUrl: String? = null,
    var dtLastResponse: String? = null,
    var params: ParamsBean? = null,
    var eof: Int = 0,
    var refText: String? = null,
    var result: ResultBeanWord? = null
)
