/*
 * Contract for hooking a reader activity's setting changes to their effects.
 */
package com.renvatec.sdk.bookreader.delegate

import com.renvatec.sdk.bookreader.activity.BookReaderActivity

internal interface IReaderSettingEvent {
    fun registerReaderSettingEvent(activity: BookReaderActivity)
}
