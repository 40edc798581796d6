/*
 * Input filter that caps text length as LengthFilter does and calls overLength whenever it had to
 * shorten the input.
 */
package com.jalririo.yingyudiandu.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制输入字数，超出 max 时截掉多余的字并回调 overLength
 */
class MyLengthFilter(max: Int, private val overLength: () -> Unit) : InputFilter.LengthFilter(max) {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = super.filter(source, start, end, dest, dstart, dend)
        // LengthFilter returns null when the input fits. With max 5 and text "abcd", typing "xy"
        // returns "x" and fires the callback.
        if (result != null) {
            overLength.invoke()
        }
        return result
    }
}
