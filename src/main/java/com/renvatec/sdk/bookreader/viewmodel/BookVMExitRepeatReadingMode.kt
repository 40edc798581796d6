/*
 * Clears the repeat-read scope by emitting null on the repeat-read scope track flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

suspend fun BookVM.emitExitRepeatReadingMode() {
    _repeatReadScopeTrackFlow.emit(null)
}
