/*
 * Shows text without font padding and sizes its lines from the measured pixel bounds of the text.
 * Each setText call passes the text through getCustomText, which measures it once and wraps it in
 * a LineHeightSpan whose chooseHeight rewrites every line's font metrics from that one
 * measurement.
 */
package com.renvatec.sdk.widgets

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

class ExcludeFontPaddingTextView : AppCompatTextView {

    /**
     * The caller's text is replaced by a new spanned builder before the base class sees it; the
     * buffer type is passed on as given.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(getCustomText(text), type)
    }
    constructor(context: Context) : super(context) {
        this.includeFontPadding = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.includeFontPadding = false
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        this.includeFontPadding = false
    }

    private fun getCustomText(text: CharSequence?): SpannableStringBuilder {
        val rect = Rect()
        val paint: Paint = paint
        var tempText = text
        // Null or empty text becomes one space so getTextBounds and setSpan get a non-empty range.
        if (tempText.isNullOrEmpty()) {
            tempText = " "
        }
        // Bounds are measured on the new text that is about to be shown.
        paint.getTextBounds(tempText.toString(), 0, tempText.length, rect)
        val ssb = SpannableStringBuilder(tempText)
        ssb.setSpan(
            object : LineHeightSpan {
                // Example: bounds top -30, bottom 8 give the first line descent 8 and ascent 30;
                // each later line gets descent 38, the bounds height, and ascent 0.
                override fun chooseHeight(
                    text: CharSequence,
                    start: Int, end: Int,
                    spanstartv: Int, lineHeight: Int,
                    fm: Paint.FontMetricsInt
                ) {
                    // 首行按文字实际边界排布，其余行只保留文字高度
                    if (start == 0) {
                        fm.descent = rect.bottom
                        fm.bottom = rect.bottom
                        fm.ascent = -rect.top
                        fm.top = -rect.top
                    } else {
                        fm.descent = rect.height()
                        fm.bottom = rect.height()
                        fm.ascent = 0
                        fm.top = 0
                    }
                }
            }, 0, ssb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return ssb
    }

}
