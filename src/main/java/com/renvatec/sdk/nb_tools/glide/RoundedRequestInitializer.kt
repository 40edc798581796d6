package com.renvatec.sdk.nb_tools.glide

import com.fort.andJni.JniLib1770012953

/**
 * Holds the loadRounded arguments so they can be applied as an ImageRequest block.
 */
internal class RoundedRequestInitializer(
    private val roundedCorner: Int,
    private val placeHolderId: Int,
    private val errorId: Int
) : (ImageRequest) -> Unit {
    override fun invoke(
        request: ImageRequest
    ): Unit = JniLib1770012953.cV(this, request, 2580) as Unit
}
