/*
 * Holds four mutable fields, each defaulting to zero, converted to and from JSON by
 * InfoBeanJsonAdapter.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoBean(
    var volume:Int = 0,
    var clip:Double = 0.0,
    var snr:Double = 0.0,
    var tipId:Int = 0,
)
