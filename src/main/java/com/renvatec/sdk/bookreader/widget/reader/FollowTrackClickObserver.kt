/*
 * Suspends collecting followTrackClickFlow, handing each track to a FollowTrackCollector for this
 * view.
 */
package com.renvatec.sdk.bookreader.widget.reader

internal class FollowTrackClickObserver(private val view: TrackFollowElementView) {

    suspend fun observe() {
        view.viewModel.followTrackClickFlow.collect(FollowTrackCollector(view))
    }

}
