/*
 * Forwards a clicked track to the view model's score-click flow, suspending until the emit
 * returns.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.TrackInfo

internal class ShowTrackEvaluationEmit(
    private val vm: BookVM,
    private val track: TrackInfo
) {
    suspend operator fun invoke() {
        vm._scoreTrackClickFlow.emit(track)
    }
}
