/*
 * Builds the view's background as a GradientDrawable with a solid fill or two-color gradient, a
 * shape, uniform or per-corner radii and an optional stroke. init reads XML attributes into fields
 * once; each onMeasure applies those fields to one lazily created drawable and sets it as
 * background, wrapped in a RippleDrawable when the press effect is on. The setShape* setters edit
 * that drawable in place through updateDrawable. attachSpans and apply add sized, colored spans to
 * ranges of the current text.
 */
package com.renvatec.sdk.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.renvatec.sdk.nb_tools.parseAttrs
import com.renvatec.sdk.sdk_rj.R

/**
 * 可以设置圆角、边框、背景、按压动效
 */
class FlatTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * -0x1 is 0xFFFFFFFF, opaque white as an ARGB int; it is the default fill and also the value
     * meaning a gradient color was not given.
     */
    private val defaultColor = -0x1

    /**
     * 0 rectangle, 1 oval, 2 line, 3 ring, as mapped in onMeasure; any other value leaves the
     * drawable's shape unchanged.
     */
    private var mShapeMode: Int = 0

    private var mContentCenter: Boolean = true

    // 填充颜色
    private var mFillColor: Int = -0x1

    // 边框颜色
    private var mStrokeColor: Int = 0

    // 边框宽度
    private var mStrokeWidth: Int = 0

    // 按压效果色号
    private var mPressedColor: Int = 0

    // 圆角大小
    private var mCornerRadius: Int = 0

    // 圆角位置
    private var mCornerPosition = -1

    // 是否启用按压效果
    private var mActiveEnable: Boolean = false

    // 渐变起始色，与结束色都不为默认颜色时才生效
    private var mStartColor: Int = -0x1

    // 渐变结束色
    private var mEndColor: Int = -0x1

    private var mDrawablePosition = -1

    /**
     * 0 gives a top-to-bottom gradient, 1 left-to-right; any other value keeps the drawable's
     * current orientation.
     */
    private var mOrientation = 0

    private var contentWidth: Float = 0f

    private var contentHeight: Float = 0f

    init {
        // Fields are filled only when an attribute set is given; a view built from code with null
        // attrs keeps the declared defaults.
        attrs?.run {
            parseAttrs(
                context,
                R.styleable.FlatTextView
            ) {
                mShapeMode = getInt(R.styleable.FlatTextView_shapeMode, 0)
                mContentCenter = getBoolean(R.styleable.FlatTextView_flat_content_center, true)
                mShapeMode = getInt(R.styleable.FlatTextView_shapeMode, 0)
                mFillColor = getColor(R.styleable.FlatTextView_flat_fillColor, defaultColor)
                mPressedColor = getColor(
                    R.styleable.FlatTextView_flat_pressedColor,
                    android.R.style.Widget_Material_Light_Button_Borderless_Colored
                )
                mStrokeColor = getColor(R.styleable.FlatTextView_flat_strokeColor, 0)
                mStrokeWidth = getDimensionPixelSize(R.styleable.FlatTextView_flat_strokeWidth, 0)
                mCornerRadius = getDimensionPixelSize(R.styleable.FlatTextView_flat_cornerRadius, 0)
                mCornerPosition = getInt(R.styleable.FlatTextView_flat_cornerPosition, -1)
                mActiveEnable = getBoolean(R.styleable.FlatTextView_flat_activeEnable, false)
                mDrawablePosition =
                    getInt(R.styleable.FlatTextView_flat_drawablePosition, -1)

                mStartColor = getColor(R.styleable.FlatTextView_flat_startColor, defaultColor)
                mEndColor = getColor(R.styleable.FlatTextView_flat_endColor, defaultColor)
                mOrientation =
                    getColor(R.styleable.FlatTextView_flat_orientation, 0)
            }
        }
    }

    /**
     * The one drawable used by onMeasure, by the ripple as its content and by updateDrawable, so
     * edits to it show in whichever background is current.
     */
    private val normalGradientDrawable by lazy {
        GradientDrawable()
    }

    /**
     * The background is rebuilt from the fields on each measure pass, so field changes show only
     * after a new measure, such as the one setShapeActiveEnable requests, and a value set only on
     * the drawable is replaced here.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
      val normalDrawable = normalGradientDrawable
        if (mStartColor != defaultColor
            && mEndColor != defaultColor
        ) {
            normalDrawable.colors = intArrayOf(
                mStartColor, mEndColor
            )
            when (mOrientation) {
                0 -> {
                    normalDrawable.orientation =
                        GradientDrawable.Orientation.TOP_BOTTOM
                }
                1 -> {
                    normalDrawable.orientation =
                        GradientDrawable.Orientation.LEFT_RIGHT
                }
            }

        } else {
            normalDrawable.setColor(mFillColor)
        }
        when (mShapeMode) {
            0 -> {
                normalDrawable.shape = GradientDrawable.RECTANGLE
            }
            1 -> {
                normalDrawable.shape = GradientDrawable.OVAL
            }
            2 -> {
                normalDrawable.shape = GradientDrawable.LINE
            }
            3 -> {
                normalDrawable.shape = GradientDrawable.RING
            }
        }
        // -1 rounds all four corners equally; any other value is read as a corner bit mask.
        if (mCornerPosition == -1) {
            normalDrawable.cornerRadius = mCornerRadius.toFloat()
        } else {
            normalDrawable.cornerRadii = cornerRadiusByPosition
        }
        // A stroke color of 0 means no stroke, whatever the width.
        if (mStrokeColor != 0) {
            normalDrawable.setStroke(mStrokeWidth, mStrokeColor)
        }
        this.background = if (mActiveEnable)
            RippleDrawable(
                ColorStateList.valueOf(mPressedColor),
                normalGradientDrawable,
                null
            )
        else normalGradientDrawable
    }

    /**
     * True when every bit of flag is set in flagSet: for 5, TOP_LEFT (1) gives 5 or 1 = 5, true,
     * and TOP_RIGHT (2) gives 7, false.
     */
    private fun containsFlag(flagSet: Int, flag: Int): Boolean {
        return flagSet or flag == flagSet
    }

    /**
     * The eight values are x and y radii for top-left, top-right, bottom-right and bottom-left, in
     * that order. Combinations not listed round each corner whose bit is set. For example,
     * TOP_LEFT or BOTTOM_RIGHT is 1 | 4 = 5, and TOP_LEFT or TOP_RIGHT is 3.
     */
    private val cornerRadiusByPosition: FloatArray
        get() {
            // Masks 1, 2, 4, 8, 5, 10 and 15 are matched here; any other mask falls through to the
            // per-bit build below.
            when (mCornerPosition) {
                TOP_LEFT -> return floatArrayOf(
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    0f, 0f,
                    0f, 0f,
                    0f, 0f
                )

                TOP_RIGHT -> return floatArrayOf(
                    0f, 0f,
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    0f, 0f,
                    0f, 0f
                )

                BOTTOM_RIGHT -> return floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    0f, 0f
                )

                BOTTOM_LEFT -> return floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                    mCornerRadius.toFloat(), mCornerRadius.toFloat()
                )

                TOP_LEFT or BOTTOM_RIGHT -> return floatArrayOf(
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    0f, 0f,
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    0f, 0f
                )

                TOP_RIGHT or BOTTOM_LEFT -> return floatArrayOf(
                    0f, 0f,
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    0f, 0f,
                    mCornerRadius.toFloat(), mCornerRadius.toFloat()
                )

                TOP_LEFT or TOP_RIGHT or BOTTOM_LEFT or BOTTOM_RIGHT -> return floatArrayOf(
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    mCornerRadius.toFloat(), mCornerRadius.toFloat(),
                    mCornerRadius.toFloat(), mCornerRadius.toFloat()
                )
            }
            // Combinations not listed round each corner whose bit is set.
            val tl = if (containsFlag(mCornerPosition, TOP_LEFT)) mCornerRadius.toFloat() else 0f
            val tr = if (containsFlag(mCornerPosition, TOP_RIGHT)) mCornerRadius.toFloat() else 0f
            val br = if (containsFlag(mCornerPosition, BOTTOM_RIGHT)) mCornerRadius.toFloat() else 0f
            val bl = if (containsFlag(mCornerPosition, BOTTOM_LEFT)) mCornerRadius.toFloat() else 0f
            // Example: mask 3 with radius 12 gives 12, 12, 12, 12, 0, 0, 0, 0, rounding only the
            // top corners.
            return floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        }

    /**
     * Corner bits: TOP_LEFT 1, TOP_RIGHT 2, BOTTOM_RIGHT 4, BOTTOM_LEFT 8; the layout's corner
     * value is combined from these.
     */
    private companion object {
        @Deprecated("")
        const val TOP_LEFT = 0x1
        @Deprecated("")
        const val TOP_RIGHT = 0x1 shl 1
        @Deprecated("")
        const val BOTTOM_LEFT = 0x1 shl 3
        @Deprecated("")
        const val BOTTOM_RIGHT = 0x1 shl 2
    }

    // 分段文字：大字号与默认颜色
    private var spanLargeSize = 0
    /**
     * Stays 0 until attachSpans runs; apply uses it for any range whose color is 0.
     */
    private var spanColor = 0

    /**
     * 分段文字样式：分段用 largeSize，其余文字用 smallSize（sp）；colors 的第一个为分段的默认颜色
     */
    fun attachSpans(largeSize: Int, smallSize: Int, vararg colors: Long) {
        // largeSize is later applied through AbsoluteSizeSpan with its dip flag set, so it is read
        // as dp, while smallSize sets the whole view's size in sp.
        spanLargeSize = largeSize
        // Colors arrive as Long so 0xAARRGGBB literals fit; toInt keeps the low 32 bits as the
        // ARGB int. With no colors the current text color is used.
        spanColor = colors.firstOrNull()?.toInt() ?: currentTextColor
        setTextSize(TypedValue.COMPLEX_UNIT_SP, smallSize.toFloat())
    }

    /**
     * 给当前文字加分段：每段为（起，止（含），颜色），颜色为 0 时用默认颜色
     */
    fun apply(vararg colorSpans: Triple<Int, Int, Int>) {
        val spannable = SpannableString(text)
        colorSpans.forEach { (start, end, color) ->
            val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            // end is inclusive, hence end + 1: (2, 4, c) colors characters 2, 3 and 4. A color of
            // 0 selects spanColor.
            spannable.setSpan(ForegroundColorSpan(if (color != 0) color else spanColor), start, end + 1, flags)
            // The size span is added only when attachSpans set a positive large size.
            if (spanLargeSize > 0) spannable.setSpan(AbsoluteSizeSpan(spanLargeSize, true), start, end + 1, flags)
        }
        text = spannable
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Applies block to the shared drawable and resets its bounds to the view's current width and
     * height; the background itself is not reassigned.
     */
    private fun updateDrawable(block: GradientDrawable.() -> Unit) {
        normalGradientDrawable.apply {
            this.block()
        }
        normalGradientDrawable.setBounds(0, 0, width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun setShapeActiveEnable() {
        mActiveEnable = true
        requestLayout()
    }

    /**
     * The radius goes only to the drawable, not to mCornerRadius, so the next onMeasure sets the
     * corners from mCornerRadius and mCornerPosition again.
     */
    fun setShapeCornerRadius(radius: Float) {
        updateDrawable { cornerRadius = radius }

    }

    fun setShapeFillColor(fillColor: Int) {
        mFillColor = fillColor
        updateDrawable { setColor(mFillColor) }
    }

    fun setShapeStorkColor(storkColor: Int, strokeWidth: Float = 0F) {
        // storkColor is a color resource id resolved through the context, unlike
        // setShapeStorkColorInt, which takes a color int; the width is truncated to whole pixels,
        // so 1.8f becomes 1.
        mStrokeColor = ContextCompat.getColor(context, storkColor)
        mStrokeWidth = strokeWidth.toInt()
        updateDrawable { setStroke(mStrokeWidth, mStrokeColor) }
    }

    fun setShapeStorkColorInt(storkColor: Int, strokeWidth: Float = 0F) {
        mStrokeColor = storkColor
        mStrokeWidth = strokeWidth.toInt()
        updateDrawable { setStroke(mStrokeWidth, mStrokeColor) }
    }

}
