package com.renvatec.sdk.bookreader.widget.reader

internal class EnabledObserver(private val view: TrackFollowElementView) {

    /**
     * Suspends while followReciteEnableFlow is collected, so it must run in its own coroutine.
     */
    suspend fun observe() {
        view.viewModel.followReciteEnableFlow.collect(EnabledCollector(view))
    }
}
