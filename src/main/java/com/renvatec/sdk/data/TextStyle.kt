package com.renvatec.sdk.data

import android.graphics.Color

/** 一段字体、颜色与大小设置 */
data class TextStyle(
    val text: String?,
    val color: Int = Color.parseColor("#1F2B42"), // 16进制颜色，默认 #1F2B42
    val sizeSp: Float = 16f, // sp，默认 16
    val background: Int? = null // 16进制颜色，可空
)
