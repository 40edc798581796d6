/*
 * Glide target that hands a successfully loaded Bitmap to a plain callback.
 */
package com.renvatec.sdk.nb_tools.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapTarget(private val target: ((Bitmap) -> Unit)) : CustomTarget<Bitmap>() {
    /**
     * Passes the Bitmap on.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        target(resource)
    }
    /**
     * Failures invoke nothing, so the callback simply never runs when loading fails.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}
    override fun onLoadCleared(placeholder: Drawable?) {}
}
