/*
 * Bitmap scaling and validity helpers, plus a walk from a context to its Activity.
 */
package com.renvatec.sdk.nb_tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap

/**
 * 按比例缩放，如 0.5 得到宽高各一半的新图
 */
fun Bitmap.scaleBitmap(scale: Float): Bitmap =
    Bitmap.createScaledBitmap(this, (width * scale).toInt(), (height * scale).toInt(), true)

/**
 * 非空、未回收且有宽高
 */
fun Bitmap?.isValid(): Boolean = this != null && !isRecycled && width > 0 && height > 0

/**
 * The Activity this context is or wraps, or null.
 */
fun Context.getActivity(): Activity? {
    var context: Context? = this
    // Unwraps one base context at a time. Reaching a context that is not a ContextWrapper ends the
    // walk with null, as happens from the application.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
