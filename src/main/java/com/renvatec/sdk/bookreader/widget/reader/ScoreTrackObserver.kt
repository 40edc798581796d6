/*
 * Suspends collecting scoreTrackClickFlow, passing each value to a ScoreTrackCollector for this
 * view.
 */
package com.renvatec.sdk.bookreader.widget.reader

internal class ScoreTrackObserver(private val view: TrackFollowElementView) {

    suspend fun observe() {
        view.viewModel.scoreTrackClickFlow.collect(ScoreTrackCollector(view))
    }

}
