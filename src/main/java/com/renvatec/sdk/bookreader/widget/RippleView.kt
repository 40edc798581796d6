/*
 * Draws an expanding, fading ripple around a touch point. startRippleAnim records the point and
 * runs six Circle animations in parallel, each starting 100 ms after the one before. Every
 * animation frame updates one Circle's radius and alpha and invalidates the view. onDraw then
 * paints all circles at the same center with one shared paint, whose alpha is reset for each
 * circle.
 */
package com.renvatec.sdk.bookreader.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R

internal class RippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val ripperPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.pdp_theme)
            style = Paint.Style.FILL
        }
    }

    /**
     * Filled on the first startRippleAnim and reused afterwards; until then it is empty, so onDraw
     * draws nothing.
     */
    private val mRipples = mutableListOf<Circle>()
    private var clickX = 0f
    private var clickY = 0f
    /**
     * Largest radius a ripple reaches: 30 tablet dp converted to pixels.
     */
    private val circleWidth by lazy { tabletDp2px(context, 30f).toInt() }
    private var mRippleAnim: AnimatorSet? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawInCircle(canvas)
    }

    private fun drawInCircle(canvas: Canvas) {
        for (circle in mRipples) {
            ripperPaint.alpha = circle.alpha
            canvas.drawCircle(clickX, clickY, circle.width.toFloat(), ripperPaint)
        }
    }

    fun startRippleAnim(x:Float, y:Float) {
        clickX = x
        clickY = y
        // Stops a running ripple set before the circles' animators are reused for the new point.
        mRippleAnim?.cancel()
        if (mRipples.isEmpty()) {
            for (i in 0 until 6) {
                mRipples.add(Circle(circleWidth))
            }
        }
        val animators = ArrayList<ValueAnimator>(mRipples.size)
        for (i in mRipples.indices) {
            val ripple = mRipples[i]
            // Delays run 0, 100, …, 500 ms; at 900 ms each, the last ripple ends 1400 ms after the
            // start.
            val animator = ripple.startAnim((i * 100).toLong())
            animator.addUpdateListener { valueAnimator ->
                ripple.update(valueAnimator.animatedValue as Int)
                invalidate()
            }
            animators.add(animator)
        }
        mRippleAnim = AnimatorSet().apply {
            playTogether(animators.toList())
            start()
        }
    }

    private class Circle(private val maxWidth: Int) {

        private var animator: ValueAnimator? = null

        var width = 0

        var alpha = 0

        fun startAnim(delay: Long): ValueAnimator {
            // Built once per Circle; later calls return the same animator, so its start delay
            // stays the one from the first call.
            if (animator == null) {
                animator = ValueAnimator.ofInt(0, 255).apply {
                    interpolator = LinearInterpolator()
                    duration = 900
                    startDelay = delay
                }
            }
            return animator!!
        }

        fun update(value: Int) {
            alpha = 255 - value
            // Radius grows linearly with the value while alpha falls, e.g. maxWidth 90 and value
            // 51 give width 18 and alpha 204.
            width = (maxWidth * value / 255f).toInt()
        }
    }
}
