/*
 * Pairs an optional on-screen rectangle with whether it marks a start.
 */
package com.renvatec.sdk.bookreader.data

import android.graphics.RectF

data class RepeatFlagTag(
    // 区域坐标
    val showRect: RectF?,
    // 当前是否为开始标记
    val start: Boolean,
)
