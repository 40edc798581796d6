/*
 * Emits the given integer playback state into BookVM's video element view state flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

internal suspend fun BookVM.emitVideoElementState(playbackState: Int) {
    _videoElementViewStateFlow.emit(playbackState)
}
