/*
 * Publishes a reader setting event to collectors of BookVM's reader setting event flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.ReaderSettingEvent

internal suspend fun BookVM.sendReaderSettingEvent(readerSettingEvent: ReaderSettingEvent) {
    _readerSettingEventFlow.emit(readerSettingEvent)
}
