/*
 * Wraps an Evaluation with playback and selection state; only evaluation and isFirst are fixed
 * after construction.
 */
package com.renvatec.sdk.bookreader.data

data class SentenceSplittingModel(
    val evaluation: Evaluation,
    // 是否第一句
    val isFirst: Boolean = false,
    // 开始播放时间
    var startDuration: Long = 0,
    // 是否播放完毕
    var isCompletion: Boolean = false,
    // 是否选中
    var isSelected: Boolean = false
)
