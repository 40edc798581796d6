/*
 * A Glide bitmap transformation that passes real book pages through unchanged. For any fill page
 * type, it returns a white bitmap of the source's size, taken from Glide's bitmap pool. equals,
 * hashCode and the disk cache key all include the fill page type, so Glide caches plain and blank
 * results separately.
 */
package com.renvatec.sdk.bookreader.widget

import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.renvatec.sdk.bookreader.constant.FillPageType
import java.security.MessageDigest

/**
 * 页面图片变换：书本页原样显示；填充页（开始、中间、结尾的空白页）显示为同样大小的白页
 */
class PageBitmapTransformationBdBook(private val fillPageType: FillPageType?) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (fillPageType == null) return toTransform
        // The blank page keeps the source bitmap's size rather than outWidth and outHeight.
        val bitmap = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("PageBitmapTransformationBdBook$fillPageType".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is PageBitmapTransformationBdBook && other.fillPageType == fillPageType

    override fun hashCode(): Int = "PageBitmapTransformationBdBook$fillPageType".hashCode()
}
