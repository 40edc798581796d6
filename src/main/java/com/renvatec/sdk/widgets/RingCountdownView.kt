/*
 * Draws a stroked ring that shrinks from a full circle to nothing over a given time, then notifies
 * a ProgressListener. When PdpSDKManager.config.isEnableAnimation is set, a ValueAnimator drives
 * progress, the degrees still shown, and onDraw sweeps that many degrees from the top. Otherwise a
 * coroutine only waits and calls the listener, leaving the ring unchanged. progress and
 * progressEnd together decide what onDraw shows, and stopCountDown and showCountDown reset both to
 * a full ring.
 */
package com.renvatec.sdk.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.getLifeCycleScope
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.parseAttrs
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RingCountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val progressPaint: Paint = Paint()


    fun setProgressColor(color: Int){
        progressPaint.color = color
    }

    /**
     * Changes only the paint; progressWidth, which onSizeChanged uses to inset the ring, keeps its
     * value.
     */
    fun setProgressWidth(width: Int){
        progressPaint.strokeWidth = width.toFloat()
    }

    /**
     * 进度
     */
    private var progress = 360


    /**
     * 画笔宽度
     */
    private var progressWidth = 5

    /**
     * Bounds of the ring, kept in step with the view size by onSizeChanged.
     */
    private var circleRectF = RectF()

    /**
     * When set while progress is below 360, onDraw draws nothing.
     */
    private var progressEnd = false

    private var progressListener: ProgressListener? = null

    /**
     * Every animator owned by the view, cancelled together on detach.
     */
    private val animList: MutableList<ValueAnimator> = mutableListOf()

    /**
     * Pending timer of the non-animated path; a new start cancels the previous one.
     */
    private var animatorTimer: Job? = null

    /**
     * Sets a 5 dp green stroke with round caps, then lets XML colour and stroke width replace
     * those defaults.
     */
    init {
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = Color.parseColor("#7ECC27")
        progressPaint.flags = Paint.ANTI_ALIAS_FLAG
        progressWidth = dp2px(context, 5f).toInt()
        progressPaint.strokeWidth = progressWidth.toFloat()
        progressPaint.strokeCap = Paint.Cap.ROUND
        attrs?.let {
            attrs.parseAttrs(context, R.styleable.RingCountdownView) {
                progressPaint.style = Paint.Style.STROKE
                progressPaint.color =
                    getColor(R.styleable.RingCountdownView_nb_ring_countdown_color, Color.parseColor("#7ECC27"))
                progressPaint.flags = Paint.ANTI_ALIAS_FLAG
                progressWidth = getDimension(
                    R.styleable.RingCountdownView_nb_ring_countdown_stroke_width,
                    dp2px(this@RingCountdownView.context, 5f)
                )
                    .toInt()
                progressPaint.strokeWidth = progressWidth.toFloat()
                progressPaint.strokeCap = Paint.Cap.ROUND
            }
        }
    }

    /**
     * Declared after animList so that the list exists when this initializer adds to it, since
     * property initializers run in declaration order.
     */
    private val progressAnimator: ValueAnimator? = ValueAnimator.ofFloat(0f, 1f).also {
        animList.add(it)
        it.apply {
            addUpdateListener {
                //按动画进度更新剩余角度
                progress = (360 * (1 - it.animatedFraction)).toInt()
                progressEnd = false
                this@RingCountdownView.invalidate()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    progressEnd = false
                    progress = 360
                    this@RingCountdownView.invalidate()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    //当完成修改结束标志位并重绘界面
                    progressEnd = true
                    this@RingCountdownView.invalidate()

                    // Cancelling a ValueAnimator also ends it, so the listener fires only when the
                    // fraction reached 1; either way progressEnd now hides a partial ring.
                    if (animation is ValueAnimator) {
                        NBLog.d("RingCountdownView", "animatedFraction:" + animation.animatedFraction)
                        if (animation.animatedFraction >= 1) {
                            progressListener?.onAnimateEnd()
                        }
                    } else {
                        progressListener?.onAnimateEnd()
                    }

                }
            })
        }
    }

    //在onDetachedFromWindow中取消所有animator
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here ends a running countdown without calling the listener.
        for (animator in animList) {
            animator?.cancel()
        }
    }


    /**
     * Resets to a full ring without starting anything.
     */
    fun showCountDown(){
        progressEnd = false
        progress = 360
        this@RingCountdownView.invalidate()
    }

    /**
     * 开始倒计时，duration 毫秒后结束
     */
    fun startCountDown(duration: Long) {
        // The flag is read on each call, and isProgressing reads it again to pick which mechanism
        // to ask.
        if (PdpSDKManager.config.isEnableAnimation) {
            progressAnimator?.duration = duration
            progressAnimator?.start()
        } else {
            // Cancelling a pending timer first means a restart gives only one callback.
            animatorTimer?.cancel()
            // The timer runs in the lifecycle scope of the view's activity.
            animatorTimer = getLifeCycleScope().launch {
                delay(duration)
                progressListener?.onAnimateEnd()
            }
        }
    }

    /**
     * stop
     */
    fun stopCountDown(){
        // Cancels both mechanisms whatever the flag, then resets to a full ring, because
        // cancelling leaves progressEnd set.
        progressAnimator?.cancel()

        animatorTimer?.cancel()

        progressEnd = false
        progress = 360
        this@RingCountdownView.invalidate()
    }


    fun isProgressing(): Boolean{
        return if (PdpSDKManager.config.isEnableAnimation) {
             progressAnimator?.isRunning == true
        } else {
            animatorTimer?.isActive == true
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)


        // The diameter follows the height and is centred across the width; with w 100, h 80 and a
        // 10 px stroke the oval is (15, 5, 85, 75), inset by half the stroke.
        val radius = h / 2F

        circleRectF.set(
            w / 2F - radius + progressWidth / 2F,
            progressWidth / 2F,
            w / 2F + radius - progressWidth / 2F,
            h - progressWidth / 2F
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // After a finished or cancelled animation only a full ring is drawn.
        if (progressEnd && progress != 360) return

        // Starts at the top (-90) and sweeps a negative angle, so the arc runs counterclockwise.
        canvas.drawArc(circleRectF, -90f, -progress.toFloat(), false, progressPaint)

        // A full ring sets the end flag, but later draws still show the full ring until the
        // progress changes again.
        if (progress == 360){
            progressEnd = true
        }
    }

    /**
     * Passing null removes the listener.
     */
    fun setProgressListener(listener: ProgressListener?){
        progressListener = listener
    }


    /**
     * onAnimateEnd runs when the animation completes or the timer's delay passes.
     */
    interface ProgressListener {
        fun onAnimateEnd()
    }

}
