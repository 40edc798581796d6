package com.renvatec.sdk.nb_tools

import android.widget.TextView
import com.fort.andJni.JniLib1770012953

// 获取文本高度
fun TextView.getTextHeight(text : String): Int = JniLib1770012953.cI(this,text,2301)
// 获取文本宽度
fun TextView.getTextWidth(text : String): Int = JniLib1770012953.cI(this,text,2302)
