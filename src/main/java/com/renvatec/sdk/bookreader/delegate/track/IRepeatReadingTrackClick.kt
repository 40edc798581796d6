/*
 * Contract for setting up repeat-reading clicks on a track container and refreshing the track flag
 * state.
 */
package com.renvatec.sdk.bookreader.delegate.track

import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer

interface IRepeatReadingTrackClick {
    fun initRepeatReadingTrackClick(container: TrackInfoContainer)

    fun updateTrackFlagState()
}
