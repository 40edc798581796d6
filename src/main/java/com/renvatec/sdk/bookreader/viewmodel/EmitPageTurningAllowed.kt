/*
 * Always emits true into BookVM's allow-page-turning flow; this function never sends false.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal suspend fun BookVM.emitPageTurningAllowed() {
    _allowPageTurningFlow.emit(true)
}
