/*
 * Finds the customContainer FrameLayout in the activity; it must be in the layout before first
 * access.
 */
package com.renvatec.sdk.bookreader.controller

import android.widget.FrameLayout
import com.renvatec.sdk.sdk_rj.R

internal class CustomContainerLazy(private val owner: BookControllerImpl) :
    Function0<FrameLayout> {
    override fun invoke(): FrameLayout {
        return owner.activity.findViewById(R.id.customContainer)
    }
}
