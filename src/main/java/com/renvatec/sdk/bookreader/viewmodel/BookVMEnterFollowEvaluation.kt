/*
 * Forwards the chosen TrackInfo to the follow-track click flow for collectors to act on.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.TrackInfo

suspend fun BookVM.emitEnterFollowEvaluation(trackInfo: TrackInfo) {
    _followTrackClickFlow.emit(trackInfo)
}
