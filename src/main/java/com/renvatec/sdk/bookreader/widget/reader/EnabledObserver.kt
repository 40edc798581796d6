package com.renvatec.sdk.bookreader.widget.reader

internal class EnabledObserver(private val view: TrackFollowElementView) {

    /**
     * Suspends while followTrackEnable is collected, so it must run in its own coroutine.
     */
    suspend fun observe() {
        view.viewModel.followTrackEnable.collect(EnabledCollector(view))
    }
}
