/*
 * ImageRequest initializer that sets a CircleCrop transform and nothing else.
 */
package com.renvatec.sdk.nb_tools.glide

import com.bumptech.glide.load.resource.bitmap.CircleCrop

internal object LoadCircleInitializer : (ImageRequest) -> Unit {
    override fun invoke(request: ImageRequest) {
        request.transform = CircleCrop()
    }
}
