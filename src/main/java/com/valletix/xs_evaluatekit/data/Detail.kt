/*
 * Holds three optional strings, all null by default, mapped from JSON.
 */
package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Detail(
  var word: String? = null,
  var chWord: String? = null,
  var score: String? = null
)
