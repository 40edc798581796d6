/*
 * Kotlin extensions that start Glide loads into views, custom targets or callbacks, configured by
 * an ImageRequest block. Most get their RequestManager from glideRequest, which yields null for a
 * finishing or destroyed Activity, so the chained call then does nothing. loadRequestOptions runs
 * the block on a fresh ImageRequest and turns its fields into RequestBuilder calls.
 * loadEncryptedImage instead picks a local or remote encrypted source, skips caching, may cap the
 * height, and delivers only to a view whose tag still matches the url.
 */
package com.renvatec.sdk.nb_tools.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.renvatec.sdk.nb_tools.getLastPath
import com.renvatec.sdk.nb_tools.getScreenHeight
import com.renvatec.sdk.nb_tools.scaleBitmap
import com.renvatec.sdk.nb_tools.file.BookDirHelper
import com.renvatec.sdk.nb_tools.glide.encrypted.file.EncryptFile
import com.renvatec.sdk.nb_tools.glide.encrypted.stream.EncryptedUrl
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.sdk_rj.R
import okhttp3.HttpUrl
import java.io.File

/**
 * Rounds corners by roundedCorner. A placeHolderId or errorId of 0 is the default when no resource
 * is given.
 */
fun ImageView.loadRounded(
    data: Any?,  //加载的资源
    //圆角角度
    roundedCorner: Int,
    placeHolderId: Int = 0,
    errorId: Int = 0
) {
    // RoundedRequestInitializer sets a RoundedCorners transform and only the non-zero ids, leaving
    // zero ones unset.
    loadAny(data, RoundedRequestInitializer(roundedCorner, placeHolderId, errorId))
}

fun CustomTarget<Drawable>.loadDrawable(
    context: Context,
    data: Any?,  //加载的资源
    imageRequest: (ImageRequest.() -> Unit) = {}
) {
    // Calls Glide.with directly, so unlike the other loaders there is no finishing or destroyed
    // Activity check.
    Glide.with(context).load(data).loadRequestOptions(imageRequest).into(this)
}

fun Context.getDrawableByLoad(
    data: Any?,  //加载的资源
    imageRequest: (ImageRequest.() -> Unit) = {},
    target: (Drawable.() -> Unit)
) {
    // On a failed load, or when glideRequest returns null, target is never invoked.
    glideRequest()?.asDrawable()?.load(data)?.loadRequestOptions(imageRequest)?.into(DrawableTarget(target))
}

fun Context.getBitmapByLoad(
    data: Any?,  //加载的资源
    imageRequest: (ImageRequest.() -> Unit) = {},
    target: (Bitmap.() -> Unit)
) {
    // Bitmap is not a Drawable, so any transitionOptions set in the block are skipped here.
    glideRequest()?.asBitmap()?.load(data)?.loadRequestOptions(imageRequest)?.into(BitmapTarget(target))
}


fun Context.getFileByLoad(
    data: Any?,  //加载的资源
    imageRequest: (ImageRequest.() -> Unit) = {},
    target: (File.() -> Unit)
) {
    glideRequest()?.asFile()?.load(data)?.loadRequestOptions(imageRequest)?.into(FileTarget(target))
}



/**
 * Runs the caller's block on a fresh ImageRequest, then applies its fields to the builder in
 * order; reified T is what allows the Drawable type check for transitions.
 */
inline fun <reified T> RequestBuilder<T>.loadRequestOptions(
    request: (ImageRequest.() -> Unit)
) : RequestBuilder<T> {
    val imageRequest = ImageRequest()
    imageRequest.request()
    val r = imageRequest
    r.placeholderResId?.run { placeholder(this) }
    r.errorResId?.run { error(this) }
    r.placeholderDrawable?.run { placeholder(this) }
    r.errorDrawable?.run { error(this) }
    var builder: RequestBuilder<T> = skipMemoryCache(imageRequest.skipMemoryCache)
    builder = builder.diskCacheStrategy(r.diskCacheStrategy)
    // Width and height apply only as a pair; the later size override replaces both, e.g. 200x100
    // with size 50 gives 50x50.
    if (r.requestWidth != null && r.requestHeight != null)
        builder = builder.override(r.requestWidth!!, r.requestHeight!!)
    r.size?.run { builder = builder.override(this) }
    r.signature?.run { builder = builder.signature(this) }
    r.sizeMultiplier?.run { builder = builder.sizeMultiplier(this) }
    r.transform?.run { builder = builder.transform(this) }
    if (Drawable::class.java.isAssignableFrom(T::class.java)) r.transitionOptions?.run { builder = builder.transition(this as TransitionOptions<*, in T>) }
    // Applied after the individual settings, so any option it also sets takes precedence over
    // them.
    r.requestOptions?.run { builder = builder.apply(this as RequestOptions) }
    val requestListener = r.requestListener
    // The optional Boolean callback becomes an added listener: true when the resource is ready,
    // false on failure, with no resource or error passed.
    if (requestListener != null) {
        builder = builder.addListener(object : RequestListener<T> {
            private var listener: ((Boolean) -> Unit)? = null

            init {
                listener = requestListener
            }

            // Returns false. Under Glide's contract, true would mean the failure was
            // handled and the target's own failure callback is skipped.
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean
            ): Boolean {
                listener?.invoke(false)
                return false
            }

            override fun onResourceReady(
                resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                listener?.invoke(true)
                return false
            }
        })
    }
    return builder
}

/**
 * Returns null for a finishing or destroyed Activity; most callers chain with ?. so the load is
 * silently dropped.
 */
private fun Context.glideRequest(): RequestManager? {
    // 已销毁或正在关闭的 Activity 不再加载
    if (this is Activity && (isFinishing || isDestroyed)) return null
    return Glide.with(this)
}

/**
 * Loads an encrypted book image at full size and reports through requestListener. Apart from the
 * early return, results reach the view and callback only while its pdp_tag_photo_view tag equals
 * url, so the caller must set that tag first.
 */
fun ImageView.loadEncryptedImage(
    bookId: String?,
    url: String?,
    needAdjustBookImage: Boolean = false,
    requestListener: (Boolean, Bitmap?) -> Unit
) {
    val rm = context.glideRequest()
    // Unlike the other loaders, this reports false at once when no manager is available, bookId is
    // blank or url is empty.
    if (rm == null || bookId.isNullOrBlank() || url.isNullOrEmpty()) { //bookId为空以及起始地址错误加载失败
        requestListener.invoke(false, null)
        return
    } else {
        val file = BookDirHelper.getBookDetailResource(bookId, url)
        // A local file that is missing or zero bytes long counts as absent, so the image comes
        // through EncryptedUrl instead of EncryptFile.
        val bitmapBuild: RequestBuilder<Bitmap> = if (!file.exists() || file.length() <= 0) {
            rm.asBitmap().load(EncryptedUrl(bookId, url))
        } else {
            rm.asBitmap().load(EncryptFile(file, url.getLastPath() ?: ""))
        }
        // Memory and disk caching are off and the size is SIZE_ORIGINAL, so every call decodes
        // again at full resolution.
        bitmapBuild.skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Target.SIZE_ORIGINAL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    var adjustBitmap = resource
                    if (needAdjustBookImage) {
                        // Caps height at twice the screen height: a 1000 px screen gives 2000, so
                        // a 5000 px bitmap scales by 0.4; if scaling throws, the original is kept.
                        val maxHeight = context.getScreenHeight() * 2f
                        if (maxHeight <= resource.height) {
                            val scale = maxHeight / resource.height
                            try {
                                adjustBitmap = resource.scaleBitmap(scale)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // A view rebound to another url gets neither the image nor the callback; the
                    // log below runs either way.
                    if (this@loadEncryptedImage.getTag(R.id.pdp_tag_photo_view) == url) {
                        this@loadEncryptedImage.setImageBitmap(adjustBitmap)
                        requestListener.invoke(true, adjustBitmap)
                    }
                    NBLog.d("加载书本图片成功,原高宽：${resource.height}&${resource.width}" +
                            "--现高宽：${adjustBitmap.height}&${adjustBitmap.width}")
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    NBLog.d("加载书本图片失败 url:$url")
                    // Same tag check, so a rebound view gets no failure report.
                    if (this@loadEncryptedImage.getTag(R.id.pdp_tag_photo_view) == url) {
                        requestListener.invoke(false, null)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }
}

/**
 * Each load overload only fixes the data type and forwards to loadAny with the same block.
 */
fun ImageView.load(
    url: String,  //图片地址
    imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(url, imageRequest)
}

fun ImageView.load(
    url: HttpUrl,  //图片地址
    imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(url, imageRequest)
}

fun ImageView.load(
    uri: Uri,  //图片uri
     imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(uri, imageRequest)
}

fun ImageView.load(
    file: File,  //图片文件
    imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(file, imageRequest)
}

fun ImageView.load(
    byteArray: ByteArray,
    imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(byteArray, imageRequest)
}

fun ImageView.load(
    drawableResId: Int,  //R.drawable.xxx
    imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(drawableResId, imageRequest)
}


fun ImageView.load(
    drawable: Drawable,  //图片drawable
    imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(drawable, imageRequest)
}

fun ImageView.load(
    bitmap: Bitmap,
    imageRequest: ImageRequest.() -> Unit = {}
) {
    loadAny(bitmap, imageRequest)
}


fun ImageView.loadAny(
    data: Any?,  //加载的资源
    init: ImageRequest.() -> Unit = {}
) {
    context.glideRequest()?.load(data)?.loadRequestOptions(init)?.into(this)
}

fun ImageView.loadCircle(
    data: Any?  //加载的资源
) {
    loadAny(data, LoadCircleInitializer)
}

fun ImageView.loadCircle(
    data: Any?,  //加载的资源
    imageRequest: (ImageRequest.() -> Unit)
) {
    // CircleCrop is set before the caller's block, so a transform assigned in imageRequest
    // replaces it instead of combining with it.
    loadAny(data) {
        LoadCircleInitializer(this)
        imageRequest()
    }
}

fun ImageView.loadGif(
    data: Any?,  //加载的资源
    imageRequest: ImageRequest.() -> Unit = {}
) {
    // Decodes as GIF; since GifDrawable is a Drawable, transitionOptions from the block are
    // applied.
    context.glideRequest()?.asGif()?.load(data)?.loadRequestOptions(imageRequest)?.into(this)
}
