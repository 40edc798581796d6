/*
 * Holds DetailBean maps keyed by string for read, recite, exercise, answer_mask and video, each
 * defaulting to an empty map, plus a single read_time entry that has no default and must be
 * passed.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DetailData(
    var read:MutableMap<String,DetailBean>? = mutableMapOf<String,DetailBean>(),
    var recite:MutableMap<String,DetailBean>? = mutableMapOf<String,DetailBean>(),
    var exercise:MutableMap<String,DetailBean>? = mutableMapOf<String,DetailBean>(),
    var answer_mask:MutableMap<String,DetailBean>? = mutableMapOf<String,DetailBean>(),
    var read_time:DetailBean?,
    var video:MutableMap<String,DetailBean>? = mutableMapOf<String,DetailBean>()
)
