/*
 * Fluency scores for pause, overall and speed, read by Moshi, each defaulting to zero.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FluencyBean(
    var pause: Int = 0,
    var overall: Int = 0,
    var speed: Int = 0
)
