/*
 * Seven nullable text fields with no defaults, so each must be passed when constructing directly.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TaskTips(
    public var recite: String?,
    public var read: String?,
    public var answer_mask: String?,
    public var read_time: String?,
    public var video: String?,
    public var exercise: String?,
    public var answer_analyse: String?
)
