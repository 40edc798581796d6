/*
 * Mutable holder for status, score, watch time and object type and id; the numbers default to 0
 * and the strings to null.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DetailBean(
    var status: Int? = 0,
    var score: Int? = 0,
    var watch_time: Int? = 0,
    var object_type: String? = null,
    var object_id: String? = null,
)
