/*
 * Groups up to four optional Resource entries named track, video, unit and show, each defaulting
 * to null.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResourceInfo(
    val track: Resource? = null,
    // 视频信息
    val video: Resource? = null,
    val unit: Resource? = null,
    val show: Resource? = null
)
