/*
 * Reports a track's checked state during recitation by emitting the flag and track as a pair on
 * the view model's flow.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.TrackInfo

internal class BookVMReciteSelectedTrackInfo(
    private val vm: BookVM,
    private val isChecked: Boolean,
    private val trackInfo: TrackInfo
) {
    suspend fun run() {
        vm._reciteCheckedTrackInfoFlow.emit(Pair(isChecked, trackInfo))
    }
}
