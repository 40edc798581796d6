/*
 * Custom Glide target that passes a loaded Drawable to a callback and ignores failures and
 * clearing.
 */
package com.renvatec.sdk.nb_tools.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class DrawableTarget(private val target: ((Drawable) -> Unit)) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        target(resource)
    }
    /**
     * A failed load is not passed on.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}
    /**
     * No placeholder is forwarded when the request is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
