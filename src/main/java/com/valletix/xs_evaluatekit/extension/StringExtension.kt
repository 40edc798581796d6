package com.valletix.xs_evaluatekit.extension

import com.valletix.xs_evaluatekit.util.HtmlLabel2Text
import okio.ByteString.Companion.encodeUtf8

/**
 * 文本处理扩展：评测文本与展示文本
 */

/** Base64 of the UTF-8 bytes of [content]. */
fun base64(content: String): String = content.encodeUtf8().base64()

/** Lower-case hex MD5 of the UTF-8 bytes. */
fun String.md5(): String = encodeUtf8().md5().hex()

/** 去掉 HTML 样式标签（<b>、<i> 等），得到可送评测的纯文本 */
fun String?.removeSpecialSymbol(): String? = this?.replace(Regex("<[^>]+>"), "")

/** 去掉【英文句子】等方括号类型标记 */
fun String.replaceSquareBrackets(): String = replace(Regex("【[^】]*】"), "")

/** 换行换成空格，单词不会连在一起 */
fun String.removeLineSeparator(): String = replace(Regex("\r\n|\r|\n"), " ")

/** 展示文本：去掉换行和类型标记，并套用 <b>/<i> 样式 */
fun String.getHandledShowText(): CharSequence =
    HtmlLabel2Text.applyStyles(removeLineSeparator().replaceSquareBrackets())
