package com.renvatec.sdk.nb_tools.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fort.andJni.JniLib1770012953
import java.io.File

class FileTarget(private val target: ((File) -> Unit)) : CustomTarget<File>() {
    /**
     * Only onResourceReady is overridden. A failed load falls back to CustomTarget's default.
     */
    override fun onResourceReady(resource: File, transition: Transition<in File>?)  : Unit = JniLib1770012953.cV(this, resource, transition, 2563) as Unit
    /**
     * The File is only passed on, so there is nothing to clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
