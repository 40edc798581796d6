package com.valletix.xs_evaluatekit.data

import com.squareup.moshi.JsonClass

/**
 * 词统计信息 Bean。
 *
 * JSON 字段：
 * - `char`：字符（或词）
 * - `count`：总数
 * - `score`：得分
 */
@JsonClass(generateAdapter = true)
data class StaticsBean(
    /** 字符（或者词） */
    var char: String? = null,
    /** 总数 */
    var count: Int = 0,
    var score: Int = 0,
)
