/*
 * Lazy initializer handing BookControllerImpl the activity's repeat-reading helper for pausing and
 * resuming repeat reading.
 */
package com.renvatec.sdk.bookreader.controller

import com.renvatec.sdk.bookreader.helper.RepeatReadingHelper

internal class RepeatReadingHelperLazy(private val owner: BookControllerImpl) :
    Function0<RepeatReadingHelper> {
    override fun invoke(): RepeatReadingHelper {
        return owner.activity.repeatReadingHelper
    }
}
