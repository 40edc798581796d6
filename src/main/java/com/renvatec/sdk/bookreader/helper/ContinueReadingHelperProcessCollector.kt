/*
 * Stops an in-process read when the flag turns true, that is, when the mode is no longer continue
 * reading.
 */
package com.renvatec.sdk.bookreader.helper

import kotlinx.coroutines.flow.FlowCollector

internal class ContinueReadingHelperProcessCollector(private val helper: ContinueReadingHelper) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && helper.inProcess()) {
            helper.stopReading()
        }
    }
}
