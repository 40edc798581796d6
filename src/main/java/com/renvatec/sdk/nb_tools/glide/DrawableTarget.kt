package com.renvatec.sdk.nb_tools.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fort.andJni.JniLib1770012953

class DrawableTarget(private val target: ((Drawable) -> Unit)) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?)  : Unit = JniLib1770012953.cV(this, resource, transition, 2559) as Unit
    /**
     * Failure handling happens here, and the cast is to Unit.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) : Unit = JniLib1770012953.cV(this, errorDrawable, 2558) as Unit
    /**
     * Nothing is held, so clearing does nothing.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
