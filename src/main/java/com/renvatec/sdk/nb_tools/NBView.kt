/*
 * Android View extension helpers for click throttling, a tag-based enable flag, visibility and
 * layout shortcuts, drawable and text styling, a temporary touch-blocking overlay, and
 * proportional resizing of view trees against a design screen size. limitFastClick and
 * limitFastTouchClick consult isCustomEnable, which reads the tag that customEnable writes. A view
 * disabled this way still receives clicks, but they go to a sound or a false flag instead of the
 * action. Throttling state lives in file-level variables shared by every view in the process.
 * pdpGetScaleByDesignSize yields a factor of at most 1, which pdpReverseModifySize applies
 * recursively, keeping original sizes in view tags so repeated calls do not compound.
 */
package com.renvatec.sdk.nb_tools

import android.content.Context
import android.content.res.Configuration
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.sound_pool.SoundPoolUtils
import com.renvatec.sdk.sdk_rj.R
import kotlin.math.ceil

/**
 * Timestamp of the last accepted click, shared by every view using limitFastClick, so a click on
 * one view also blocks clicks on any other such view for delayTime ms.
 */
private var lastClickTime: Long = 0
private var lastHashCode: Int = 0
/**
 * Hash code of the view that last got a single tap in limitFastTouchClick; a tap on a different
 * view skips the time check.
 */
private var lastTouchHashCode: Int = 0

/**
 * 防止快速点击，默认500ms内的点击不响应
 * @param delayTime 默认500ms
 * @param listener 点击回调
 */
fun View.limitFastClick(
    delayTime: Long = 500L,
    listener: (view: View) -> Unit,
) {
    // Replaces any click listener already set on the view.
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Example with the default 500 ms: clicks at 0, 300 and 600 ms fire at 0 and 600,
            // while the 300 ms click is dropped and does not move the window.
            if (currentTime - lastClickTime >= delayTime) {
                if (!this@limitFastClick.isCustomEnable()) {
                    SoundPoolUtils.getInstance().playImmediatelyWithAssetsName(
                        context,
                        "sounds/1_按钮点击、开关音效_禁用.mp3",
                        0
                    )
                } else {
                    listener(v)
                }

                // Updated for disabled views too, so a rejected click still starts a new throttle
                // window.
                lastClickTime = currentTime
            }
        }
    })
}


/**
 * 防止快速点击，默认500ms内的点击不响应
 *
 * 不实用
 */
@Deprecated(message = "不实用")
fun View.limitFastTouchClick(
    delayTime: Long = 500L,
    listener: (view: View, click: Boolean) -> Unit,
) {
    // A per-call timestamp, unlike the file-level one, so each view wired this way has its own
    // throttle window.
    var lastClickTime: Long = 0

    val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true claims the gesture so the detector keeps receiving the events it
            // needs to report a tap.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Disabled views report click=false on every tap, with no throttling and without
                // touching the timestamps.
                if (!this@limitFastTouchClick.isCustomEnable()) {
                    listener(this@limitFastTouchClick, false)
                    return true
                }
                val currentTime = System.currentTimeMillis()

                val hashCode = this@limitFastTouchClick.hashCode()
                if (currentTime - lastClickTime >= delayTime || hashCode != lastTouchHashCode) {
                    listener(this@limitFastTouchClick, true)
                }


                lastTouchHashCode = hashCode

                lastClickTime = currentTime

                return super.onSingleTapUp(e)
            }
        })
    this.setOnTouchListener { _, motionEvent ->

        gestureDetector.onTouchEvent(motionEvent)
    }
}


/**
 * 设置控件是否可点击，默认可点击
 */
fun View.customEnable(enable: Boolean) {
    // Only the disabled state is stored; enabling removes the tag so isCustomEnable falls back to
    // its default.
    if (!enable) {
        setTag(R.id.pdp_view_enable_tag, false)
    } else {
        setTag(R.id.pdp_view_enable_tag, null)
    }
}

/**
 * 判断控件是否可点击
 */
fun View.isCustomEnable(): Boolean {
    val tag = getTag(R.id.pdp_view_enable_tag) as? Boolean

    // A missing tag, or one that is not a Boolean, reads as enabled.
    return tag ?: true
}


/**
 * 从父容器中移除自己
 */
fun View.removeFromParent() {
    // Does nothing when the view has no parent.
    if (this.parent is ViewGroup) {
        (this.parent as ViewGroup).removeView(this)
    }
}

/**
 * 设置控件隐藏
 */
fun View.gone() {
    this.visibility = View.GONE
}

/**
 * 设置控件显示
 */
fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * 设置控件不可见，但它仍占用空间
 */
fun View.invisible() {
    this.visibility = View.INVISIBLE
}

/**
 * 文字 加粗
 */
fun TextView.textBoldStyle(width: Float = 0.7f) {
    // Thickens glyphs by also stroking their outlines; the width is in pixels and set on the
    // view's paint, so it applies to all text in the view.
    this.paint.boldStyle(width)
}

private fun Paint.boldStyle(width: Float) {
    this.style = Paint.Style.FILL_AND_STROKE
    this.strokeWidth = width
}

/**
 * 获取控件的绝对RectF坐标
 */
fun View.getViewRectF(): RectF {
    // Measured size, so before the first measure pass the rect has zero width and height.
    val w = measuredWidth
    val h = measuredHeight
    val location = IntArray(2)
    // Window coordinates: a view at (40, 100) measured 200x50 gives (40, 100, 240, 150).
    getLocationInWindow(location)

    val left: Int = location[0]
    val top: Int = location[1]
    return RectF(left.toFloat(), top.toFloat(), (left + w).toFloat(), (top + h).toFloat())
}

val View.viewRectF: RectF
    /**
     * The JVM name avoids a clash with the getViewRectF extension, whose compiled signature a
     * default getter would duplicate.
     */
    @JvmName("viewRectFOf") get() = getViewRectF()


/**
 * 删除textview左上右下的所有的图片资源
 */
fun TextView.removeDrawable() {
    // Clears all four sides at once.
    this.setCompoundDrawables(null, null, null, null)
}


/**
 * 设置TextView中图片的大小和间距，style图 null表示不设置该方向的图片
 *
 * @param size Int 图片大小
 * @param drawablePadding Int 图片间距 ,0表示不修改
 * @param startDrawable Drawable? = compoundDrawables[0]
 * @param topDrawable Drawable? = compoundDrawables[1]
 * @param endDrawable Drawable? = compoundDrawables[2]
 * @param bottomDrawable Drawable? = compoundDrawables[3]
 *
 */
fun TextView.setDrawableAndSize(
    size: Int = 0,
    drawablePadding: Int = 0,
    startDrawable: Drawable? = this.compoundDrawables[0],
    topDrawable: Drawable? = this.compoundDrawables[1],
    endDrawable: Drawable? = this.compoundDrawables[2],
    bottomDrawable: Drawable? = this.compoundDrawables[3],
): Unit {

    // With size 0 bounds are left as they are; setCompoundDrawables draws each drawable at its
    // existing bounds, so one without bounds shows at zero size.
    if (size != 0) startDrawable?.setBounds(0, 0, size, size)
    if (size != 0) topDrawable?.setBounds(0, 0, size, size)
    if (size != 0) endDrawable?.setBounds(0, 0, size, size)
    if (size != 0) bottomDrawable?.setBounds(0, 0, size, size)

    // Zero means unchanged, so this cannot reset the padding to 0.
    if (drawablePadding != 0) { // 设置图片和文字的间距
        this.compoundDrawablePadding = drawablePadding
    }

    // Defaults come from compoundDrawables, ordered left, top, right, bottom, so "start" and "end"
    // here are left and right even in right-to-left layouts.
    this.setCompoundDrawables(startDrawable, topDrawable, endDrawable, bottomDrawable)
}

fun TextView.computeTextSizeFromOrientation(
    textSize: Int
): Int {

    // Only tablets in landscape shrink the size, rounding up: 20 gives ceil(16.0) = 16, and 21
    // gives ceil(16.8) = 17.
    val newTextSize =
        if (this.context.isTablet() && this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val res = ceil(textSize / 1.25f).toInt()
            res
        } else {
            textSize
        }

    return newTextSize
}


/**
 * 设置ImageView的enable状态 并把图片变灰
 */
fun ImageView.setImageColorMatrix(
    enable: Boolean
) {
    if (enable) {
        // Clears any color filter, including one set elsewhere.
        this.clearColorFilter()
    } else {
        val matrix = ColorMatrix()
        // Saturation 0 renders the image in grayscale.
        matrix.setSaturation(0F)
        this.colorFilter = ColorMatrixColorFilter(matrix)
    }
    // The enabled state changes along with the tint, so a greyed-out image also stops performing
    // clicks.
    this.isEnabled = enable
}

/**
 * 用于屏蔽快速点击
 * @param removeTime 存活时长ms,默认500ms 传0表示不移除
 */
fun ViewGroup.addInterceptView(removeTime: Long = 500) {
    // Only direct children are searched, matched by the string tag.
    val interceptView =
        children.firstOrNull {
            it.tag == "interceptView"
        }
    // If an overlay already exists, only another removal is scheduled; the earlier timer still
    // runs, so removal happens at the first expiry. With removeTime 0 and an overlay present, a
    // second overlay is added.
    if (interceptView != null && removeTime > 0) {
        postDelayed({
            removeInterceptView()
        }, removeTime)
        return
    }
    // A clickable, full-size child added last sits above earlier siblings and takes their touches,
    // so clicks underneath are swallowed until it is removed.
    val childView = View(context).apply {
        NBLog.d("addInterceptView：${this}")
        tag = "interceptView"
        this.isFocusable = true
        this.isClickable = true
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
    }
    addView(childView)


    // With removeTime 0 the overlay stays until removeInterceptView is called.
    if (removeTime > 0) {
        postDelayed({
            removeInterceptView()
        }, removeTime)
    }
}

/**
 * Removes every direct child tagged as an overlay, including ones added by other calls.
 */
fun ViewGroup.removeInterceptView() {
    for (i in childCount - 1 downTo 0) {         // 反向遍历：删除元素不影响索引
        val child = getChildAt(i)
        if (child.tag == "interceptView") {           // 删除符合条件的子 View
            NBLog.d("removeInterceptView:$child")
            removeView(child)
        }
    }
}


/**
 * 给当前控件和传入的控件设置同一个点击事件
 */
internal fun View.withClick(view: View, action: () -> Unit) {
    // Each view gets its own listener calling the same action, replacing any click listener it
    // already had.
    this.setOnClickListener { action() }
    view.setOnClickListener { action() }
}

internal fun View.safePost(callback: () -> Unit) {
    // The callback runs later on the UI thread and is dropped if the view is no longer attached by
    // then.
    this.post {
        if (this.isAttachedToWindow) {
            callback()
        }
    }
}

/**
 * 根据宽度或者高度的小者等比缩放
 */
internal fun Context.pdpGetScaleByDesignSize(designScreenSize: Int): Float {
    val windowWidth = getScreenWidth(this)
    val windowHeight = getScreenHeight(this)
    val density = this.resources.displayMetrics.density
    // Example: smaller side 1080 px, density 3, design size 400 gives 1080 / 1200 = 0.9; design
    // size 300 gives 1.2, capped to 1, so the factor never enlarges.
    return 1f.coerceAtMost(windowHeight.coerceAtMost(windowWidth) / (designScreenSize * density))
}

/**
 * @param excludeIds 排除根据比例缩放大小的的View ID
 * 根据输入的比例修改ViewGroup中子控件的大小、margin以及文字大小
 * 和上一个方法结合可以实现在指定设备上按照特定设计稿手机的尺寸进行比例缩放
 */
internal fun ViewGroup.pdpReverseModifySize(
    scale: Float,
    excludeIds: List<Int> = listOf()
) {
    // 遍历 ViewGroup 的子控件
    for (i in 0 until childCount) {
        val childView = getChildAt(i)
        // An excluded child's whole subtree is skipped; the recursive call does not pass
        // excludeIds, so exclusions apply only to direct children.
        if (!excludeIds.contains(childView.id)) {

            val layoutParams = childView.layoutParams

            // 修改宽度
            if (isExactly(layoutParams.width)) {
                // The first call stores the original value in a tag and later calls scale from it,
                // so results do not compound: width 200 at 0.9 gives 180, then at 0.8 gives 160,
                // not 144.
                val oriWidth =
                    childView.getTag(R.id.pdp_tag_resize_ori_width) as Int?
                        ?: layoutParams.width
                childView.setTag(R.id.pdp_tag_resize_ori_width, oriWidth)
                layoutParams.width = (oriWidth * scale).toInt()
            }

            // 修改高度
            if (isExactly(layoutParams.height)) {
                val oriHeight =
                    childView.getTag(R.id.pdp_tag_resize_ori_height) as Int?
                        ?: layoutParams.height
                childView.setTag(R.id.pdp_tag_resize_ori_height, oriHeight)
                layoutParams.height = (oriHeight * scale).toInt()
            }
            // Only non-zero margins are scaled and tagged.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // 修改 margin
                if (layoutParams.marginStart != 0) {
                    val oriMarginStart =
                        childView.getTag(R.id.pdp_tag_resize_ori_marginStart) as Int?
                            ?: layoutParams.marginStart
                    childView.setTag(R.id.pdp_tag_resize_ori_marginStart, oriMarginStart)
                    layoutParams.marginStart = (oriMarginStart * scale).toInt()
                }
                if (layoutParams.topMargin != 0) {
                    val oriTopMargin =
                        childView.getTag(R.id.pdp_tag_resize_ori_topMargin) as Int?
                            ?: layoutParams.topMargin
                    childView.setTag(R.id.pdp_tag_resize_ori_topMargin, oriTopMargin)
                    layoutParams.topMargin = (oriTopMargin * scale).toInt()
                }
                if (layoutParams.marginEnd != 0) {
                    val oriMarginEnd =
                        childView.getTag(R.id.pdp_tag_resize_ori_marginEnd) as Int?
                            ?: layoutParams.marginEnd
                    childView.setTag(R.id.pdp_tag_resize_ori_marginEnd, oriMarginEnd)
                    layoutParams.marginEnd = (oriMarginEnd * scale).toInt()
                }
                if (layoutParams.bottomMargin != 0) {
                    val oriBottomMargin =
                        childView.getTag(R.id.pdp_tag_resize_ori_bottomMargin) as Int?
                            ?: layoutParams.bottomMargin
                    childView.setTag(R.id.pdp_tag_resize_ori_bottomMargin, oriBottomMargin)
                    layoutParams.bottomMargin = (oriBottomMargin * scale).toInt()
                }
            }

            // 修改 text size
            if (childView is TextView) {
                // textSize is in pixels, so the scaled value is set with the pixel unit to avoid a
                // second density conversion.
                val oriTextSize =
                    childView.getTag(R.id.pdp_tag_resize_ori_textSize) as Float?
                        ?: childView.textSize
                childView.setTag(R.id.pdp_tag_resize_ori_textSize, oriTextSize)
                childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oriTextSize * scale)
            }

            // 更新 LayoutParams
            childView.layoutParams = layoutParams

            // 处理子控件中的子控件
            if (childView is ViewGroup) {
                childView.pdpReverseModifySize(scale)
            }
        }
    }
}

/**
 * Treats any fixed size as exact, including 0, which scales to 0.
 */
private fun isExactly(size: Int): Boolean {
    return size != ViewGroup.LayoutParams.WRAP_CONTENT && size != ViewGroup.LayoutParams.MATCH_PARENT
}
