package com.renvatec.sdk.bookreader.controller

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper

/**
 * Lazy initializer for the continuous reading helper, invoked once by the lazy delegate on first
 * access.
 */
internal class ContinueReadingHelperLazy(private val owner: BookControllerImpl) :
    Function0<ContinueReadingHelper> {
    override fun invoke(): ContinueReadingHelper {
        return JniLib1770012953.cL(this, 126) as ContinueReadingHelper
    }
}
