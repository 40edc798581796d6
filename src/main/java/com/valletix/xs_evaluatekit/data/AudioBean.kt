/*
 * Describes an audio format, with integer fields defaulting to zero and audioType to null.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioBean(
    var sampleRate: Int = 0,
    var channel: Int = 0,
    var sampleBytes: Int = 0,
    var audioType: String? = null
)
