/*
 * Unit conversions, measuring, resource lookups and one-shot layout callbacks for views and
 * contexts. The dp and sp helpers scale through DisplayMetrics. The tablet variants scale only
 * when the smallest width is at least 600dp. The size-class helper compares screen size in dp
 * against the system's density and reads the initial density through reflection. The Context-first
 * functions at the end call the extension forms.
 */
package com.renvatec.sdk.nb_tools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.util.TypedValue.applyDimension
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat

private fun Resources.getScreenLayoutSize(): Int {
    // On API 23 and below, the configuration's screenLayout value is returned unchanged.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        val virtualDpi = getDefaultDisplayDensity()
        val displayDensity = Resources.getSystem().displayMetrics.densityDpi
        // 160 dpi is the baseline density where 1dp equals 1px, so this is the dp scale factor.
        val density = virtualDpi / 160.0f
        if (virtualDpi > 0 && virtualDpi != displayDensity && density > 0) {
            val displayMetrics1 = displayMetrics
            val dw1 = displayMetrics1.widthPixels
            val dh1 = displayMetrics1.heightPixels
            // Example: 1080x2340 px at virtualDpi 480 gives density 3.0, so 360x780 dp, which is
            // the normal size class and returns 2.
            var compatWidth = (Math.min(dw1, dh1) / density)
            var compatHeight = (Math.max(dw1, dh1) / density)
            return if (compatWidth >= 720f && compatHeight >= 960f) { // xlarge
                4
            } else if (compatWidth >= 480f && compatHeight >= 640f) { // large
                3
            } else if (compatWidth >= 320f && compatHeight >= 426f) { // normal
                2
            } else { // small
                1
            }

        } else {
            return configuration.screenLayout
        }
    } else {
        return configuration.screenLayout
    }
}

/**
 * A stable density of 160 is replaced by the density read through reflection.
 */
private fun getDefaultDisplayDensity(): Int =
    if (DisplayMetrics.DENSITY_DEVICE_STABLE == 160) {
        getInitialDisplayDensity()
    } else DisplayMetrics.DENSITY_DEVICE_STABLE

@SuppressLint("PrivateApi")
private fun getInitialDisplayDensity(): Int {
    // -1 is returned if any reflective step throws, which fails the virtualDpi > 0 check in the
    // caller.
    var ret = -1
    try {
        val wmgClass = Class.forName("android.view.WindowManagerGlobal")
        val wmgCons = wmgClass.getMethod("getWindowManagerService")
        wmgCons.isAccessible = true
        // A static method, so the receiver passed to invoke is not used.
        val wmgObj = wmgCons.invoke(wmgClass)
        val wmClass: Class<out Any> = wmgObj.javaClass
        val winM =
            wmClass.getMethod("getInitialDisplayDensity", *arrayOf<Class<*>>(Int::class.java))
        winM.isAccessible = true
        // Passes 0 as the single int argument.
        ret = winM.invoke(wmgObj, *arrayOf<Any>(0)) as Int
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

/**
 * layoutParams must already be set. The view is measured twice, and after the call measuredWidth
 * and measuredHeight hold the second measure's result.
 */
fun View.manualWrapMeasure(width: Int = -1, height: Int = -1) {
    val layoutParams = layoutParams
    measureHeight(width, layoutParams.height)
    measureWidth(if (width >= 0) width else layoutParams.width, height)
}

/**
 * Example: MATCH_PARENT (-1) and WRAP_CONTENT (-2) both become UNSPECIFIED, so that side is
 * measured unconstrained.
 */
private fun measureSpec(size: Int): Int =
    if (size >= 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
    else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

/**
 * Measures the view with the given width and height (a negative size leaves that side free) and
 * returns the measured height.
 */
fun View.measureHeight(width: Int, height: Int): Int {
    measure(measureSpec(width), measureSpec(height))
    return measuredHeight
}

/**
 * Takes the same specs as measureHeight but returns the measured width.
 */
fun View.measureWidth(width: Int, height: Int): Int {
    measure(measureSpec(width), measureSpec(height))
    return measuredWidth
}

fun View.addViewTreeObserver(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(AddViewTreeObserverListener(this, block))
}

private class AddViewTreeObserverListener(
    private val thisAddViewTreeObserver: View,
    private val block: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed before block runs, so a layout that block causes does not call it again.
        thisAddViewTreeObserver.viewTreeObserver.removeOnGlobalLayoutListener(this)
        block()
    }
}

/**
 * Example: at density 3.0, 10dp gives 30px.
 */
fun Context.dp2px(value: Float): Float =
    applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

fun Context.getColorRes(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.getDrawableRes(drawableRes: Int): Drawable =
    ContextCompat.getDrawable(this, drawableRes)!!

fun Context.getFloatDimensValue(dimenId: Int): Float {
    val value = TypedValue()
    // References are resolved, and the resource must hold a float for value.float to be
    // meaningful.
    this.resources.getValue(dimenId, value, true);
    return value.float
}

fun View.getLocationOnScreenSize(): Pair<Int, Int> =
    IntArray(2).also { getLocationOnScreen(it) }.let { it[0] to it[1] }

fun View.getLocationOnWindowSize(): Pair<Int, Int> =
    IntArray(2).also { getLocationInWindow(it) }.let { it[0] to it[1] }

/**
 * 通过资源文件id获得尺寸大小
 */
fun Context.getPxWithDp(id: Int): Int = resources.getDimensionPixelSize(id)

fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

fun AttributeSet.parseAttrs(context: Context, attrs: IntArray, block: TypedArray.() -> Unit) {
    // The TypedArray is recycled right after block, so block must not keep it.
    context.obtainStyledAttributes(this, attrs, 0, 0).apply {
        block.invoke(this)
        recycle()
    }
}

fun Context.px2dp(value: Float): Float = value / resources.displayMetrics.density

/**
 * scaledDensity includes the user's font scale, so this can differ from px2dp.
 */
fun Context.px2sp(value: Float): Float = value / resources.displayMetrics.scaledDensity

fun Context.sp2px(value: Float): Float =
    applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

/**
 * dp转px（平板尺寸转换接口)
 */
fun Context.tabletDp2px(value: Float): Float {
    // Example: 10 stays 10 on a phone and becomes 20px on a tablet with density 2.0.
    return if (isTablet()) {
        dp2px(value)
    } else {
        value
    }
}

/**
 * sp转px（平板尺寸转换接口）
 */
fun Context.tabletSp2px(value: Float): Float {
    return if (isTablet()) {
        sp2px(value)
    } else {
        value
    }
}

// The same conversions called with the context as the first argument

@JvmName("dp2pxOf")
fun dp2px(context: Context, value: Float): Float = context.dp2px(value)

/**
 * Distinct JVM names keep these from clashing with the extensions, which compile to the same
 * parameter lists in this file's class.
 */
@JvmName("sp2pxOf")
fun sp2px(context: Context, value: Float): Float = context.sp2px(value)

@JvmName("tabletDp2pxOf")
fun tabletDp2px(context: Context, value: Float): Float = context.tabletDp2px(value)

@JvmName("tabletSp2pxOf")
fun tabletSp2px(context: Context, value: Float): Float = context.tabletSp2px(value)
