package com.renvatec.sdk.nb_tools.glide

import com.fort.andJni.JniLib1770012953

/**
 * A single shared instance serves as the request block for the loadCircle overload without a
 * block.
 */
internal object LoadCircleInitializer : (ImageRequest) -> Unit {
    override fun invoke(request: ImageRequest) : Unit = JniLib1770012953.cV(this, request, 2570) as Unit
}
