/*
 * Emits the landscape flag (true for landscape) into BookVM's orientation flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal suspend fun BookVM.emitOrientation(isLandscape: Boolean) {
    _isLandscapeFlow.emit(isLandscape)
}
