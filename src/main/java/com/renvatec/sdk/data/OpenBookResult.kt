package com.renvatec.sdk.data

/**
 * 打开绘本结果
 * @param isSuccess 是否能够播放绘本
 * @param throwable 失败原因
 * @param isBook 是不是绘本可读属性
 */
data class OpenBookResult(
    val isSuccess: Boolean,
    val throwable: Throwable? = null,
    val isBook: Boolean = true
)
