/*
 * Mirrors XSResult property for property, with the same names, types and null or 0 defaults, as a
 * separate type mapped by Moshi.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class XSWordResult(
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
