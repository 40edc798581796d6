/*
 * Moshi generates the JSON adapter for this class. Any pause, overall or speed field missing from
 * the JSON stays 0.
 */
package com.valletix.sdk.evaluate.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
 data class FluencyBean(
     var pause: Int = 0, // 0
     var overall: Int = 0, // 0
     var speed: Int = 0 // 0
 )
