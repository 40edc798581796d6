/*
 * Gives a page element a rectangle, either from page-design coordinates scaled into its page's
 * widget area or, once a scaled bitmap is attached, from that bitmap's size. getShowRect picks the
 * path; getPercentRect needs bookPage and its widgetRect set first.
 */
package com.renvatec.sdk.bookreader.data

import android.graphics.Bitmap
import android.graphics.RectF
import com.squareup.moshi.Json

abstract class BaseElementInfo(open val id: Int, open val left: Float, open val top: Float, open val right: Float, open val bottom: Float) {
    @Json(ignore = true)
    open var bookPage: BookPage? = null
    @Json(ignore = true)
    var isDone = false
    @Json(ignore = true)
    open var scaleBitmap: Bitmap? = null

    fun getRectFromBitmap(destRect: RectF? = null): RectF {
        val bitmap = this.scaleBitmap
        return if (bitmap != null) {
            // Right edge becomes bitmap width over density, e.g. 480 px at density 160 gives 3; a
            // zero density falls back to 3.
            val xPoint = if(bitmap.density == 0) {
                3f
            } else {
                bitmap.width.toFloat() / bitmap.density.toFloat()
            }
            // Bottom keeps the element's aspect ratio against that right edge: top 0, bottom 4,
            // width 2 and xPoint 3 give 6.
            val yPoint = this.top + (this.bottom - this.top) * xPoint / (this.right - this.left)
            // RectF.set returns Unit, so let hands back the caller's rect when one is given;
            // otherwise a new RectF is built.
            destRect?.set(this.left, this.top, xPoint, yPoint)?.let {
                destRect
            } ?: run { RectF(this.left, this.top, xPoint, yPoint) }
        } else {
            destRect?.set(this.left, this.top, this.right, this.bottom)?.let {
                destRect
            } ?: run { RectF(this.left, this.top, this.right, this.bottom) }
        }
    }

    fun getShowRect(destRect: RectF? = null): RectF {
        return if (this.scaleBitmap != null) {
            this.getRectFromBitmap(destRect)
        } else {
            this.getPercentRect()
        }
    }

    fun getPercentRect(): RectF {
        val widgetRect = bookPage!!.widgetRect!!
        // A 240x320 widget at (10,20) gives a scale of 2 on each axis, so left 30 maps to 70.
        val scaleX = widgetRect.width().toFloat() / PageSize.width.toFloat()
        val scaleY = widgetRect.height() / PageSize.height.toFloat()

        val pointRectan = RectF(
                this.left * scaleX + widgetRect.left,
                this.top * scaleY + widgetRect.top,
                this.right * scaleX + widgetRect.left,
                this.bottom * scaleY + widgetRect.top
        )
        return pointRectan
    }
}

/**
 * 页面设计尺寸: the page images' size in pixels, in which element coordinates are given
 * (cropTrackTargetBitmap cuts a track's picture out of the page bitmap at those coordinates).
 */
object PageSize {
    const val width = 120f
    const val height = 160f
}
