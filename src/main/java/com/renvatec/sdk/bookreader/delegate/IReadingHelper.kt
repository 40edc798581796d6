/*
 * Contract exposing continue-reading and repeat-reading helpers, plus an init method that takes
 * the reader activity.
 */
package com.renvatec.sdk.bookreader.delegate

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper
import com.renvatec.sdk.bookreader.helper.RepeatReadingHelper

interface IReadingHelper {
    val continueReadingHelper: ContinueReadingHelper
    val repeatReadingHelper: RepeatReadingHelper

    fun initReadingHelper(activity: BookReaderActivity)
}
