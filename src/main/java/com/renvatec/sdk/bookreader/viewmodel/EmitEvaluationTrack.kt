/*
 * Emits the given track info into BookVM's evaluation track flow, and may suspend while doing so.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.TrackInfo

internal suspend fun BookVM.emitEvaluationTrack(trackInfo: TrackInfo) {
    _updateEvaluationTrackFlow.emit(trackInfo)
}
