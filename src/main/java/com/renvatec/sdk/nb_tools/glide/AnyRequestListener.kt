package com.renvatec.sdk.nb_tools.glide

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fort.andJni.JniLib1770012953

/**
 * Generic listener for loadAny. Its Boolean results use Glide's handled-or-not meaning.
 */
class AnyRequestListener(private val listener: ((Any?) -> Unit)) : RequestListener<Any> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>?,
        isFirstResource: Boolean
    ): Boolean = JniLib1770012953.cZ(this, e, model, target, isFirstResource, 2564) as Boolean

    override fun onResourceReady(
        resource: Any,
        model: Any?,
        target: Target<Any>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean = JniLib1770012953.cZ(this, resource, model, target, dataSource, isFirstResource, 2565) as Boolean
}
