/*
 * Initializer that applies a corner-rounding transform and copies only non-zero placeholder and
 * error ids into an ImageRequest.
 */
package com.renvatec.sdk.nb_tools.glide

import com.bumptech.glide.load.resource.bitmap.RoundedCorners

internal class RoundedRequestInitializer(
    private val roundedCorner: Int,
    private val placeHolderId: Int,
    private val errorId: Int
) : (ImageRequest) -> Unit {
    override fun invoke(
        request: ImageRequest
    ) {
        request.transform = RoundedCorners(roundedCorner)
        // Zero means no id, so the request keeps its existing values.
        if (placeHolderId != 0) request.placeholderResId = placeHolderId
        if (errorId != 0) request.errorResId = errorId
    }
}
