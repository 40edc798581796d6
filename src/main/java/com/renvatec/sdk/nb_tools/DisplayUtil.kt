/*
 * Measures window and screen size in pixels on both sides of API 30. On API 30 and later it uses
 * the platform WindowMetrics, and below that the Jetpack WindowMetricsCalculator or
 * DisplayMetrics. The Context helpers try Activity window bounds first. When the result is zero
 * they fall back to the system WindowManager or the current Display's metrics. On top of these sit
 * a physical-diagonal estimate, an all-screen check, orientation tests and a dp-to-pixel value
 * class. A null receiver yields 0 rather than throwing.
 */
package com.renvatec.sdk.nb_tools

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

import androidx.window.layout.WindowMetricsCalculator

import java.util.Locale

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * An Activity on API 30+ gives its own display. Any other context, or an older version, gets the
 * WindowManager's default display, which is null if the service is missing or not a WindowManager.
 */
private fun Context.getCurrentDisplay(): Display? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this is Activity) {
        display
    } else {
        (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
    }
}

/**
 * 获取当前窗口的宽
 */
fun Activity?.getWindowWidth(): Int {
    // A null activity yields 0, so callers must treat 0 as "unknown".
    if (this == null) return 0
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowManager.currentWindowMetrics.bounds.width()
    } else {
        // Below API 30 the Jetpack calculator computes the same current-window bounds.
        WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds.width()
    }
}

/**
 * 获取当前窗口的高
 */
fun Activity?.getWindowHeight(): Int {
    if (this == null) return 0
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowManager.currentWindowMetrics.bounds.height()
    } else {
        WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds.height()
    }
}

/**
 * 获取当前屏幕的宽
 */
fun Context?.getScreenWidth(): Int {
    if (this == null) return 0
    var width = 0
    // Current metrics describe this activity's window, which can be smaller than the display in
    // multi-window mode.
    if (this is Activity) {
        width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.width()
        } else {
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds.width()
        }
    }

    // Zero here means the context was not an Activity, or its bounds were empty. In that case
    // measure through the system WindowManager, or on older versions through the current display.
    if (width == 0) {
        width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .currentWindowMetrics.bounds.width()
        } else {
            // If no display is found, the metrics keep their zero defaults, so 0 is returned.
            getMetrics().widthPixels
        }
    }
    return width
}

/**
 * 获取当前屏幕的高
 */
fun Context?.getScreenHeight(): Int {
    if (this == null) return 0
    var height = 0
    if (this is Activity) {
        height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.height()
        } else {
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds.height()
        }
    }

    // Same fallback order as getScreenWidth.
    if (height == 0) {
        height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .currentWindowMetrics.bounds.height()
        } else {
            getMetrics().heightPixels
        }
    }
    return height
}

/**
 * 获取屏幕最大可用宽度
 */
fun Context?.getScreenRealWidth(): Int {
    if (this == null) return 0
    var width = 0
    if (this is Activity) {
        width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Maximum metrics give the largest bounds the window could take, independent of its
            // current multi-window size.
            windowManager.maximumWindowMetrics.bounds.width()
        } else {
            WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(this).bounds.width()
        }
    }
    if (width == 0) {
        width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .maximumWindowMetrics.bounds.width()
        } else {
            getRealMetrics().widthPixels
        }
    }
    return width
}

/**
 * Height counterpart of getScreenRealWidth, with the same Activity-first, then WindowManager or
 * display fallback.
 */
fun Context?.getScreenRealHeight(): Int {
    if (this == null) return 0
    var height = 0
    if (this is Activity) {
        height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.maximumWindowMetrics.bounds.height()
        } else {
            WindowMetricsCalculator.getOrCreate().computeMaximumWindowMetrics(this).bounds.height()
        }
    }
    if (height == 0) {
        height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .maximumWindowMetrics.bounds.height()
        } else {
            getRealMetrics().heightPixels
        }
    }
    return height
}

/**
 * 获取屏幕物理尺寸 英寸
 */
fun Context.getScreenPhysicSize(): Double {
    //width
    val width = getScreenRealWidth() / getRealMetrics().xdpi
    //height
    val height = getScreenRealHeight() / getRealMetrics().ydpi
    // Pixels divided by dots-per-inch give inches on each axis. The diagonal is rounded to two
    // decimals with US formatting, so the dot separator parses back. Example: 1080/400 = 2.7 and
    // 2340/400 = 5.85, so sqrt(41.5125) ≈ 6.443 becomes 6.44.
    return String.format(Locale.US, "%.2f", sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0))).toDouble()
}

private fun Context.getMetrics(): DisplayMetrics {
    // Fills a fresh DisplayMetrics from the current display; with no display it stays all zero.
    return DisplayMetrics().also { getCurrentDisplay()?.getMetrics(it) }
}

fun Context.getRealMetrics(): DisplayMetrics {
    return DisplayMetrics().also {
        // API 30+ reads getRealMetrics; older versions read getMetrics into the same object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getCurrentDisplay()?.getRealMetrics(it)
        } else {
            getCurrentDisplay()?.getMetrics(it)
        }
    }
}

/**
 * 返回不包含底部导航的高度
 */
fun Context.getScreenHeightNoNavigation(): Int {
    // The receiver must be an Activity, or the cast throws ClassCastException. The frame is the
    // part of the window not covered by system decorations, so its height is bottom minus top.
    val rect = Rect()
    (this as Activity).window.decorView.getWindowVisibleDisplayFrame(rect)
    return rect.bottom - rect.top
}

/**
 * Converts the configuration's dp sizes to pixels with this context through Dp, returning (width,
 * height).
 */
fun Context.getScreenSize(configuration: Configuration): Pair<Int, Int> {
    return configuration.run {
        val size =
            screenWidthDp.dp.dpToPx(this@getScreenSize) to screenHeightDp.dp.dpToPx(this@getScreenSize)
        size
    }
}

/**
 * 是否是全面屏
 */
fun Context.isAllScreenDevice(): Boolean {
    val screenHeight: Int = getScreenRealHeight()
    val screenWidth: Int = getScreenRealWidth()
    var notchHeight = 0
    // getIdentifier returns 0 when the platform dimen is absent, which leaves notchHeight at 0.
    val resourceId: Int =
        resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        notchHeight = resources.getDimensionPixelSize(resourceId)
    }
    // True only when real height minus the status bar still exceeds real width, so landscape gives
    // false. Example: 2340 - 72 = 2268 > 1080 gives true.
    return screenHeight - notchHeight > screenWidth
}

/**
 * 固定方向
 */

//横屏方向是否锁定，如果是返回true
fun isFixedOrientationLandscape(orientation: Int): Boolean {
    // Only these three constants count; unspecified, sensor, user and other values return false.
    return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
}

//竖屏方向是否锁定，如果是返回true
fun isFixedOrientationPortrait(orientation: Int): Boolean {
    // Portrait counterpart of isFixedOrientationLandscape, with the same exact-match rule.
    return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
}

//是否是横屏 需要按实际屏幕方向获取
fun Context.screenIsHorizontal(): Boolean {
    // Reads the live configuration, so ORIENTATION_UNDEFINED makes both this and screenIsVertical
    // return false.
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

//是否是竖屏 需要按实际屏幕方向获取
fun Context.screenIsVertical(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

/**
 * A size in dp, turned into pixels by the density of a context.
 */
@JvmInline
value class Dp(val value: Int) {
    /**
     * Delegates to dp2px and truncates the Float result toward zero with toInt.
     */
    fun dpToPx(context: Context): Int = context.dp2px(value.toFloat()).toInt()
}

/**
 * Lets call sites write 16.dp.dpToPx(context).
 */
val Int.dp: Dp
    get() = Dp(this)

/**
 * The extension getScreenWidth compiles to a static getScreenWidth(Context), so JvmName avoids a
 * JVM signature clash for this Java-facing overload.
 */
@JvmName("getScreenWidthOf")
fun getScreenWidth(context: Context?): Int = context.getScreenWidth()

@JvmName("getScreenHeightOf")
fun getScreenHeight(context: Context?): Int = context.getScreenHeight()
