package com.renvatec.sdk.widgets

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.parseAttrs
import com.renvatec.sdk.sdk_rj.R

/**
 * Desc: 具有渐变颜色效果的 TextView
 */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var originalColor = Color.BLACK
    private var changeColor = Color.RED
    private var originalPaint: Paint
    private var changePaint: Paint
    private var currentLine = 0 //当前所在行
    private var currentProgress = 0f //该行文字渐变的百分比
    private val currentRect: Rect = Rect()//记录当前所在行的绘制区域
    private val lastRect: Rect = Rect()
    private var animator: ValueAnimator? = null
    /**
     * Used only for the non-animated line stepping in start; stopAnimator clears every pending
     * post on it.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Invoked when the last line's sweep finishes, whether animated or not.
     */
    private var animatorEnd: (() -> Unit)? = null

    init {
        attrs?.parseAttrs(context, R.styleable.GradientTextView) {
            setOriginalColor(getColor(R.styleable.GradientTextView_original_color, originalColor))
            setChangeColor(getColor(R.styleable.GradientTextView_change_color, changeColor))
        }
        // Builds the paints again after attribute parsing, so they exist even when attrs is null
        // and the setters never ran.
        originalPaint = getPaint(originalColor)
        changePaint = getPaint(changeColor)
    }

    private fun setOriginalColor(@ColorInt color: Int) {
        originalColor = color
        originalPaint = getPaint(color)
    }

    private fun setChangeColor(@ColorInt color: Int) {
        changeColor = color
        changePaint = getPaint(color)
    }

    //绘制文字的画笔
    private fun getPaint(color: Int): Paint {
        return Paint().apply {
            this.color = color
            this.isAntiAlias = true
            this.isDither = true
            this.textSize = this@GradientTextView.textSize
        }
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        originalPaint.textSize = this.textSize
        changePaint.textSize = this.textSize
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        originalPaint.textSize = this.textSize
        changePaint.textSize = this.textSize
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // New text can have fewer lines, so the old line and progress are cleared and any running
        // sweep is stopped.
        resetAnimator()
    }

    /**
     * 获取某一行的文本
     */
    private fun getLineContent(lineNumber: Int): String {
        // Line ranges from the layout include trailing whitespace and newlines, so the lengths of
        // all lines add up to text.length, which the proportional timing relies on.
        if (lineNumber >= lineCount) return ""
        return text.subSequence(
            layout.getLineStart(lineNumber),
            layout.getLineEnd(lineNumber)
        ).toString()
    }

    /**
     * 重写onDraw方法
     */
    override fun onDraw(canvas: Canvas) {
        val lineNum: Int = lineCount
        // Nothing at all is drawn when there are no lines or the line index is out of range.
        if (currentLine < 0 || currentLine >= lineNum) return
        //画当前行的文字 记录currentLine行的rect绘制区域
        getLineBounds(currentLine, currentRect)

        //绘制已经浏览过的行文字
        setTextColor(changeColor) //设置画笔颜色为已经浏览过的文字颜色（渐变色）
        if (currentLine != 0) drawClipText(canvas, 0, 0, measuredWidth, currentRect.top) {
            super.onDraw(canvas)
        }

        //绘制当前已经浏览过的行文字并且是渐变效果
        val lineLeft = compoundPaddingLeft + layout.getLineLeft(currentLine).toInt()
        // Pixel x where the sweep ends. For example, with padding 10, line left 0, line width 200
        // and progress 0.25, drawWidth is 10 + 50 = 60.
        val drawWidth = lineLeft + (layout.getLineWidth(currentLine) * currentProgress).toInt()
        drawClipText(canvas, 0, currentRect.top, drawWidth, currentRect.bottom)
        {
            super.onDraw(canvas)
        }


        //绘制渐变色之后的文字
        setTextColor(originalColor) //设置文字为统一颜色
        // The unswept remainder of the current line, from drawWidth to the right edge, in the base
        // colour.
        drawClipText(canvas, drawWidth, currentRect.top, measuredWidth, currentRect.bottom) {
            super.onDraw(canvas)
        }

        //绘制没有浏览过的行文字
        if (currentLine != lineNum - 1) {
            // The band from below the current line down to the bottom of the last line holds the
            // lines not yet reached; it is skipped when the current line is the last one.
            getLineBounds(lineNum - 1, lastRect)
            drawClipText(canvas, 0, currentRect.bottom, measuredWidth, lastRect.bottom) {
                super.onDraw(canvas)
            }
        }
    }

    /**
     * Saves the canvas before clipping and restores it after, so each clip limits only its own
     * super.onDraw call and not the next band.
     */
    @SuppressLint("WrongCall")
    private fun drawClipText(
        canvas: Canvas,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        block: () -> Unit,
    ) {
        canvas.save()
        canvas.clipRect(left, top, right, bottom)
        block()
        canvas.restore()
    }

    /**
     * 开启动画
     */
    private fun start(
        totalDuration: Long,
        duration: Long? = null,
        startValue: Float = 0f,
    ) {
        // An explicit duration wins; otherwise the line's share of totalDuration is used. For
        // example, with 10000 ms, 100 characters and a 25-character line, the duration is 2500 ms.
        // A zero result returns without calling animatorEnd.
        val actDuration = duration ?: calculateLineDuration(totalDuration) ?: 0L
        if (actDuration <= 0) return
        // 是否开启动画
        if (!PdpSDKManager.config.isEnableAnimation) {
            currentProgress = 1f
            invalidate()
            handler?.postDelayed({
                if (currentLine < lineCount - 1) {
                    currentLine++
                    autoScroll()
                    // Later lines are always timed from totalDuration alone, so a resumed start
                    // offset affects only the first line.
                    start(totalDuration)
                } else {
                    animatorEnd?.invoke()
                }
            }, actDuration)

            return
        }

        val valueAnimator = ValueAnimator.ofFloat(startValue, 1f).apply {
            this.duration = actDuration
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                currentProgress = value
                invalidate()
                // The sweep moves to the next line only when the animated value reaches exactly
                // 1f, which is the end value ValueAnimator gives on its final frame.
                if (value == 1f) {
                    if (currentLine < lineCount - 1) {
                        currentLine++
                        autoScroll()
                        start(totalDuration)
                    } else {
                        animatorEnd?.invoke()
                    }
                }
            }
            start()
        }
        // Only the most recent animator is kept, which is the one stopAnimator cancels.
        animator = valueAnimator
    }

    /**
     * 计算某行的动画时长
     */
    private fun calculateLineDuration(totalDuration: Long): Long? {
        val length = text.length
        // Returns null for empty text, which start treats as 0 ms and so does nothing.
        if (length <= 0) return null
        val lineTextSize: Int = getLineContent(currentLine).length
        return (totalDuration * (lineTextSize * 1f / length)).toLong()
    }

    /**
     * 更改完成状态
     */
    fun changeStatus(isCompletion: Boolean) {
        // Jumps straight to the fully done or fully reset state; it does not stop a running
        // animator.
        if (isCompletion) {
            this.currentLine = lineCount - 1
            this.currentProgress = 1f
        } else {
            this.currentLine = 0
            this.currentProgress = 0f
        }
        invalidate()
    }

    /**
     * 开启动画
     *
     * @param totalDuration  动画时长
     * @param animatorEnd 动画结束的回调
     */
    fun startAnimator(totalDuration: Long, animatorEnd: (() -> Unit)? = null) {
        this.animatorEnd = animatorEnd
        resetAnimator()
        start(totalDuration)
    }

    /**
     * 开启动画
     *
     * @param currentPosition 音频已播放的时长
     * @param totalDuration   音频总时长
     * @param animatorEnd 动画结束的回调
     */
    fun startAnimator(
        currentPosition: Long,
        totalDuration: Long,
        animatorEnd: (() -> Unit)? = null,
    ) {
        resetAnimator()
        // It returns early on zero duration or empty text, which also avoids a division by zero
        // below. In that case no new callback is stored.
        if (totalDuration == 0L) return
        if (text.isEmpty()) return
        this.animatorEnd = animatorEnd
        setInitAnimatorValue(
            totalDuration = totalDuration,
            startProgress = currentPosition * 1f / totalDuration
        )
    }

    /**
     * 设置初始进度
     */
    fun setInitProgress(currentPosition: Long, totalDuration: Long) {
        resetAnimator()
        if (totalDuration == 0L) return
        if (text.isEmpty()) return
        val startProgress = currentPosition * 1f / totalDuration
        val length = text.length
        var totalLineProgress = 0f
        val lineNum: Int = lineCount
        for (i in 0 until lineNum) {
            val lineTextSize: Int = getLineContent(i).length
            val lineProgress = lineTextSize * 1f / length
            val nextLineProgress = totalLineProgress + lineProgress
            if (nextLineProgress > startProgress) {
                currentLine = i
                currentProgress = (startProgress - totalLineProgress) / lineProgress
                invalidate()
                break
            }
            totalLineProgress = nextLineProgress
        }
    }


    /**
     * Uses the same line search as setInitProgress, then runs the animation from the found point
     * instead of only drawing it.
     */
    private fun setInitAnimatorValue(totalDuration: Long, startProgress: Float) {
        val length = text.length
        var totalLineProgress = 0f
        val lineNum: Int = lineCount
        for (i in 0 until lineNum) {
            val lineTextSize: Int = getLineContent(i).length
            val lineProgress = lineTextSize * 1f / length
            val nextLineProgress = totalLineProgress + lineProgress
            if (nextLineProgress > startProgress) {
                currentLine = i
                currentProgress =
                    (startProgress - totalLineProgress) / lineProgress
                //计算还剩余多少时间
                val leftDuration = (calculateLineDuration(totalDuration)!! * (1 - currentProgress))
                // Starts the animator at currentProgress so the sweep continues instead of jumping
                // back to the start of the line.
                start(totalDuration, leftDuration.toLong(), startValue = currentProgress)
                break
            }
            totalLineProgress = nextLineProgress
        }
    }

    /**
     * 重置动画
     */
    private fun resetAnimator() {
        stopAnimator()
        currentProgress = 0f
        currentLine = 0
    }

    /**
     * 停止动画
     */
    fun stopAnimator() {
        if (animator != null) {
            animator?.cancel()
        }
        // Removes all pending posts, including those queued by the non-animated path.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 自动滚动
     */
    private fun autoScroll() {
        // Int.MAX_VALUE means the line count is unlimited, which supportScrolling sets when
        // everything fits, so no scrolling is needed.
        if (maxLines == Int.MAX_VALUE) return
        if (currentLine >= maxLines) {
            // Scrolls so the current line is the bottom visible line. For example, with maxLines 3
            // and currentLine 3, the view scrolls down one lineHeight.
            scrollTo(0, (currentLine + 1 - maxLines) * lineHeight)
        }
    }

    /**
     * 支持滚动，传入可显示的高度
     */
    fun supportScrolling(usableSpace: Int) {
        // Posted so that measuredHeight and lineCount reflect a finished layout.
        post {
            if (lineCount == 0 || measuredHeight < usableSpace) {
                maxLines = Int.MAX_VALUE
                movementMethod = null
            } else {
                // Average line height in pixels, then the number of lines that fit. For example,
                // 600 px over 10 lines gives 60 px, and 300 px of space gives maxLines 5.
                var lines: Int = measuredHeight / lineCount
                if (lines > 0) lines = usableSpace / lines
                if (lines > 0) {
                    maxLines = lines
                    movementMethod = ScrollingMovementMethod()
                }
                val layoutParams: ViewGroup.LayoutParams? = getLayoutParams()
                // The view's height is fixed to the given space so that the extra lines scroll
                // inside it.
                layoutParams!!.height = usableSpace
                setLayoutParams(layoutParams)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator and pending posts so they don't keep changing a view that is off
        // screen.
        stopAnimator()
    }
}
