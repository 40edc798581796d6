/*
 * Sets a TextView's font from a type code and renders HTML markup into its text. TYPE_RAW and
 * TYPE_ENGLISH each pick a bundled font, and any other code, including null, clears the typeface.
 */
package com.renvatec.sdk.nb_tools

import android.annotation.SuppressLint
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import com.renvatec.sdk.sdk_rj.R

const val TYPE_RAW = 0

const val TYPE_ENGLISH = 1

/**
 * 根据字体类型增加字体
 */
@SuppressLint("NewApi")
fun TextView.addTypefaceWithEvaluationType(textType: Int?) {
    when (textType) {
        TYPE_RAW -> {
            typeface = ResourcesCompat.getFont(context, R.font.pinyin)
        }
        TYPE_ENGLISH -> {
            typeface = ResourcesCompat.getFont(context, R.font.abeezee_regular)
        }
        else -> typeface = null
    }
}

/**
 * 将含有 HTML 标记的字符串转换为格式化的文本
 */
fun TextView.setHtmlText(textStr: String) {
    text = textStr.convertHtmlText()
}

/**
 * Legacy mode separates block-level elements with two newlines.
 */
fun String.convertHtmlText(): CharSequence = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
