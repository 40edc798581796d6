/*
 * Extension helpers for strings and input boxes: trimming outer whitespace, swapping a URL's host
 * for a cached one, testing for ASCII letters, and filtering EditText input.
 */
package com.jalririo.yingyudiandu.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

import com.jalririo.yingyudiandu.base.MyApplication
import com.jalririo.yingyudiandu.utils.share.SharepUtils

import java.util.Objects
import java.util.regex.Pattern

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * 用于过滤字符串前后的空格、回车、制表符
 * */
fun String.filterWhitespaceAndLineBreaks(): String {
    return "^[\\s\\n\\u00A0]+|[\\s\\n\\u00A0]+$".toRegex().replace(this, "")
}
/**
 * 用缓存的host替换url中的host
 * */
fun String.replaceUrl(): String {
    var urlEffective = this
    // requireNonNull throws when the string is not a parsable http or https URL, so callers must
    // pass full URLs.
    val host = Objects.requireNonNull<HttpUrl>(urlEffective.toHttpUrlOrNull()).host
    val appHostCacheItem = SharepUtils.getString_info(MyApplication.getContext(), "app_host_cache_item")
    if (StringUtils.isNotEmpty(appHostCacheItem)) {
        // Every occurrence of the host text is replaced, including any copy in the path or query.
        urlEffective = urlEffective.replace(host, appHostCacheItem, false)
    }
    return urlEffective
}
/**
 * 包含大写字母
 * */
fun String.containsUpperCase(): Boolean {
    for (i in indices) {
        // Only ASCII A to Z counts, and an empty string returns false.
        if (this[i] in 'A'..'Z') {
            return true
        }
    }
    return false
}
/**
 * 包含小写字母
 * */
fun String.containsLowerCase(): Boolean {
    for (i in indices) {
        if (this[i] in 'a'..'z') {
            return true
        }
    }
    return false
}
/**
 * 输入框设置筛选条件
 * 1.emoji
 * 2.字数 maxLength 以内
 * */
fun EditText.filterEmojiAndLength(maxLength: Int, lengthOption: (() -> Unit)?, emojiOption: (() -> Unit)?) {
    // Assigning filters replaces any existing ones, and filters run in array order, so emoji
    // rejection precedes the length limit.
    filters = arrayOf(
        object : InputFilter {
            val emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD00-\uD83E\uDFFF]|[\u2600-\u27FF]|[\uD83E\uDD10-\uD83E\uDD2F]|[\uD83E\uDD10-\uD83E\uDD6F]|[\uD83E\uDDD0-\uD83E\uDDD5]|[\uD83E\uDDC0]|[\uD83E\uDDE0-\uD83E\uDDE6]|[\uD83E\uDD80-\uD83E\uDD97]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                // The whole source is searched, so one emoji anywhere discards the entire
                // insertion.
                return if (this.emoji.matcher(source).find()) {
                    emojiOption?.invoke()
                    ""
                } else {
                    source
                }
            }
        }, MyLengthFilter(maxLength) {
            lengthOption?.invoke()
        }
    )
}
