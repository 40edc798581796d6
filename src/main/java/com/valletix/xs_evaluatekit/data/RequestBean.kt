/*
 * Mutable request fields that Moshi maps to and from JSON; every field defaults to null or zero.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestBean(
    var coreType: String? = null,
    var tokenId: String? = null,
    var refText: String? = null,
    var rank: Int = 0,
    var attachAudioUrl: Int = 0,
    var request_id: String? = null
)
