/*
 * Lazy initializer handing BookControllerImpl the activity's continue-reading helper on first
 * pause or resume.
 */
package com.renvatec.sdk.bookreader.controller

import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper

internal class ContinueReadingHelperLazy(private val owner: BookControllerImpl) :
    Function0<ContinueReadingHelper> {
    override fun invoke(): ContinueReadingHelper {
        return owner.activity.continueReadingHelper
    }
}
