/*
 * Turns text with <b> and <i> markup into a Spannable. Every <...> tag is stripped, then each bold
 * or italic pair found in the trimmed original gets a StyleSpan whose bounds are mapped into the
 * stripped text. Other tags are removed without any styling, and the plain text gets one trailing
 * space.
 */
package com.valletix.xs_evaluatekit.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

object HtmlLabel2Text {

    /**
     * 处理带 HTML 样式标签的文本
     * 将 <b>...</b> (加粗) 和 <i>...</i> (倾斜) 转换为对应的样式
     *
     * @param inputText 包含 HTML 标签的文本
     * @return 处理后的 SpannableString
     */
    fun applyStyles(inputText: String): Spannable {
        // 去除首尾空格
        val originalText = inputText.trim()

        // 移除所有 HTML 标签，构建纯文本
        val plainText = originalText.replace(Regex("<[^>]+>"), "")

        // 创建 SpannableString，末尾追加一个空格
        val spannable = SpannableString(plainText + " ")

        // 应用加粗样式
        applyTagStyle(spannable, originalText, "<b>", "</b>", Typeface.BOLD)

        // 应用倾斜样式
        applyTagStyle(spannable, originalText, "<i>", "</i>", Typeface.ITALIC)

        return spannable
    }

    // 将原始文本中的索引换算为去除标签后文本中的索引
    private fun cleanTextToOriginal(original: String, cleanIndex: Int): Int {
        // Counts the characters outside tags that come before cleanIndex. For a<b>bc</b>d, the <b>
        // at 1 maps to 1 and the </b> at 6 maps to 3, so the span [1,3) covers bc in "abcd ".
        var cleanPos = 0
        var originalPos = 0

        while (originalPos < cleanIndex) {
            if (original[originalPos] == '<') {
                // 找到标签的结束位置
                while (original[originalPos] != '>') {
                    originalPos++
                }
                // 标签不贡献到 cleanText 的长度
            } else {
                cleanPos++
            }
            originalPos++
        }
        return cleanPos
    }

    // 应用指定类型的样式
    private fun applyTagStyle(spannable: Spannable, originalText: String, startTag: String, endTag: String, style: Int) {
        var searchStart = 0

        while (true) {
            val startIdx = originalText.indexOf(startTag, searchStart)
            if (startIdx == -1) break

            val endIdx = originalText.indexOf(endTag, startIdx + startTag.length)
            // An opening tag with no closing tag ends the search, so any later pairs of the same
            // kind stay unstyled.
            if (endIdx == -1) break // 没有找到闭合标签

            // 找到了一对标签
            // 计算在纯文本中的索引
            val cleanStart = cleanTextToOriginal(originalText, startIdx)
            val cleanEnd = cleanTextToOriginal(originalText, endIdx)

            spannable.setSpan(StyleSpan(style), cleanStart, cleanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Searching resumes after the closing tag, so pairs of the same kind are matched in
            // order and never nested.
            searchStart = endIdx + endTag.length
        }
    }
}
