/*
 * Forwards each Glide load result to a single callback: the decoded resource on success, null on
 * failure.
 */
package com.renvatec.sdk.nb_tools.glide

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Listener for Any resources. It returns false, so the target is still called.
 */
class BitmapLoadListener(private val listener: ((Any?) -> Unit)) : RequestListener<Any> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>,
        isFirstResource: Boolean
    ): Boolean {
        // The GlideException and model are discarded, so the callback cannot tell why loading
        // failed.
        listener(null)
        return false
    }

    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // The resource arrives typed as Any, whatever the request decoded, so callers must cast
        // it.
        listener(resource)
        return false
    }
}
