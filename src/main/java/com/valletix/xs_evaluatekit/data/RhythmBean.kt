package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

// 节奏
@JsonClass(generateAdapter = true)
data class RhythmBean(
    // 轻重音
    var stress: Int = 0,
    // 总分
    var overall: Int = 0,
    // 节奏
    var sense: Int = 0,
    // 语调
    var tone: Int = 0
)
