/*
 * Reports a change in a track's playback state by emitting the state code paired with that track.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.TrackInfo

internal class TrackPlayStateChangedEmit(
    // receiver = this@BookVM
    private val vm: BookVM,

    // captured parameters
    private val playbackState: Int,
    private val elementInfo: TrackInfo
) {
    suspend operator fun invoke() {
        // The state code comes first in the pair and the track second.
        vm._trackPlayStateFlow.emit(playbackState to elementInfo)
    }
}
