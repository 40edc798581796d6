/*
 * Three nullable strings, each null by default, read and written by SimpleDetailJsonAdapter.
 */
package com.renvatec.sdk.data

@com.squareup.moshi.JsonClass(generateAdapter = true)
data class SimpleDetail(
  var word: String? = null,
  var chWord: String? = null,
  var score: String? = null
)
