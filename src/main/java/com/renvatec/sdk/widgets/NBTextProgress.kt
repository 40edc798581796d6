/*
 * Draws a pill-shaped progress bar with its percentage as centred white text. Each onDraw clips to
 * the rounded outline, fills it with the border colour, and paints an inset gradient track 4 dp
 * inside. On top it draws a gradient fill whose width follows progress, never below 20%.
 * setProgress only stores the value and redraws, with no clamping.
 */
package com.renvatec.sdk.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.max

/**
 * A horizontal progress view with percentage text
 */
class NBTextProgress(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private var progress: Int = 0

    private val insideColor = Color.parseColor("#F6C344")
    private val insideColor1 = Color.parseColor("#FAE04B")
    private val outsideColor = Color.parseColor("#BE682A")
    private val outsideColor1 = Color.parseColor("#E0A154")
    private val strokeColor = Color.parseColor("#FFF4D5")

    private val rect = RectF()
    private val path = Path()

    private val bgPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val textPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = Color.WHITE
    }

    /**
     * A 4 dp inset converted to pixels on first use; it forms the visible border around the track
     * and fill.
     */
    private val strokeWidth by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
    }


    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 画边框
        val ovalRadio = height / 2f
        val width = width.toFloat()
        val height = height.toFloat()
        // 定义一个矩形和圆角的大小
        path.reset()
        path.addRoundRect(0f, 0f, width, height, ovalRadio, ovalRadio, Path.Direction.CW)
        // 裁剪画布，超过区域不显示内容
        canvas.clipPath(path)
        bgPaint.apply {
            shader = null
            color = strokeColor
        }
        canvas.drawRoundRect(0f, 0f, width, height, ovalRadio, ovalRadio, bgPaint)
        // 画背景
        bgPaint.shader = getBgLinearGradient()
        rect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
        canvas.drawRoundRect(rect, height, height, bgPaint)
        // 画进度
        val prevProgress = max(progress.toDouble(), 20.0).toInt()
        // For example, with width 200 and stroke 10, the inner width is 180, and 50% gives a right
        // edge of 90 + 10 = 100. Values above 100 run past the track and are cut off by the clip.
        val progressRight = (width - strokeWidth * 2) / 100 * prevProgress + strokeWidth
        rect.set(strokeWidth, strokeWidth, progressRight, height - strokeWidth)
        bgPaint.shader =
            getProgressLinearGradient()
        canvas.drawRoundRect(rect, ovalRadio, ovalRadio, bgPaint)
        // 写文字
        val progressStr = "$progress%"
        // Text size is 60% of the view height, and the baseline at 13/18 of the height roughly
        // centres the text vertically.
        textPaint.textSize = 0.6f * height
        canvas.drawText(
            progressStr,
            width / 2 - textPaint.measureText(progressStr) / 2,
            height * 13 / 18f,
            textPaint
        )
    }

    /**
     * A vertical gradient over the full height for the progress fill.
     */
    private fun getProgressLinearGradient(): LinearGradient {
        return LinearGradient(
            width / 2f, 0f, width / 2f, height.toFloat(),
            insideColor1, insideColor,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * This gradient spans only the top half. CLAMP makes the lower half solid outsideColor.
     */
    private fun getBgLinearGradient(): LinearGradient {
        return LinearGradient(
            width / 2f, 0f, width / 2f, height / 2f,
            outsideColor1, outsideColor,
            Shader.TileMode.CLAMP
        )
    }

    private fun drawOutBg(canvas: Canvas) {

    }

}
