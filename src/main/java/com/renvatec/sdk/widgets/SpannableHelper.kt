/*
 * Wraps a TextView's text in a SpannableStringBuilder, adds color and pixel-size spans over the
 * first occurrence of chosen substrings, and shows the result on build. Each setter returns this
 * so calls can be chained, and nothing reaches the TextView until build runs.
 */
package com.renvatec.sdk.widgets

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class SpannableHelper private constructor(
    textView: TextView,
    content: String
) {

    companion object {
        @JvmStatic
        fun init(textView: TextView, content: String): SpannableHelper {
            return SpannableHelper(textView, content)
        }
    }

    private var textView: TextView? = null
    private var spannableStringBuilder: SpannableStringBuilder? = null
    var content: String? = null
        private set
    /**
     * This stays 0, so every lookup searches the whole content and matches only its first
     * occurrence.
     */
    private var startIndex = 0

    init {
        this.textView = textView
        this.spannableStringBuilder = SpannableStringBuilder(content)
        this.content = content
    }

    // Locates the first occurrence of span at or after startIndex
    private fun getRange(span: String): Pair<Int, Int> {
        val start = content!!.indexOf(span, startIndex)
        // If span is absent, start is -1 and end is span.length - 1; callers skip such a range.
        val end = start + span.length
        return Pair(start, end)
    }

    fun setSpan(span: String): SpannableHelper {
        return setSpan(span, Color.WHITE)
    }

    fun setSpan(span: String, textColor: Int): SpannableHelper {
        return setSpan(span, textColor, -1)
    }

    /**
     * Color.WHITE and -1 mean "leave unchanged", so white text adds no color span. For content
     * "Total 12", setSpan("12", Color.RED, 20) finds the range (6, 8) and adds a red span and a 20
     * px size span over it.
     */
    fun setSpan(span: String, textColor: Int = Color.WHITE, size: Int = -1): SpannableHelper {
        spannableStringBuilder?.apply {
            if (textColor != Color.WHITE) {
                setSpanColor(span, textColor)
            }

            if (size != -1) {
                setSpanSize(span, size)
            }
        }
        return this
    }

    fun setSpanColor(
        span: String,
        textColor: Int,
        range: Pair<Int, Int> = getRange(span)
    ): SpannableHelper {
        // A negative start means the substring was not found, so no span is added.
        if (range.first < 0) return this
        spannableStringBuilder?.setSpan(
            ForegroundColorSpan(textColor),
            range.first,
            range.second,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }


    fun setSpanSize(span: String, size: Int, range: Pair<Int, Int> = getRange(span)): SpannableHelper {
        if (range.first < 0) return this
        spannableStringBuilder?.setSpan(
            AbsoluteSizeSpan(size),
            range.first,
            range.second,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    fun build() {
        textView?.setText(spannableStringBuilder)
    }

}
