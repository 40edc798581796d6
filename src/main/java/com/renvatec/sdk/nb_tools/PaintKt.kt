package com.renvatec.sdk.nb_tools

import android.graphics.Rect
import android.widget.TextView

// 获取文本高度
fun TextView.getTextHeight(text : String): Int = Rect().also { paint.getTextBounds(text, 0, text.length, it) }.height()
// 获取文本宽度
fun TextView.getTextWidth(text : String): Int = paint.measureText(text).toInt()
