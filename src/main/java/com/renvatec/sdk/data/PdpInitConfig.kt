/*
 * Three configuration flags with defaults, which Moshi serializes through the adapter this
 * annotation requests.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PdpInitConfig(
    val isAiAudioByChannel: Boolean = false,
    val isEvaluateHint: Boolean = false,
    val appSignatures: String? = null
)
