/*
 * Glide target that delivers a loaded File to a callback and reports nothing else.
 */
package com.renvatec.sdk.nb_tools.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * With no onLoadFailed override, a failed load never reaches the callback.
 */
class FileTarget(private val target: ((File) -> Unit)) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        target(resource)
    }
    override fun onLoadCleared(placeholder: Drawable?) {}
}
