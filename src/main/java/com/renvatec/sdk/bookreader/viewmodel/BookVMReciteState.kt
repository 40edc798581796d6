/*
 * Publishes the given recite state on the view model's recite-state flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.constant.ReciteState

internal class BookVMReciteState(private val vm: BookVM, private val reciteState: ReciteState) {
    suspend fun run() {
        vm._reciteStateFlow.emit(reciteState)
    }
}
