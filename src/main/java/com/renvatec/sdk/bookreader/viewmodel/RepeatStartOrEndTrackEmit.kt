/*
 * Publishes the current repeat start and end tracks as one pair, then refreshes the view model's
 * page-turning state.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.TrackInfo
import kotlin.jvm.internal.Ref

internal class RepeatStartOrEndTrackEmit(
    // receiver = this@BookVM
    private val vm: BookVM,

    // captured locals
    private val startTrack: Ref.ObjectRef<TrackInfo?>,
    private val endTrack: Ref.ObjectRef<TrackInfo?>
) {
    suspend operator fun invoke() {
        // Both holders are read at call time, so the latest values are sent.
        vm._repeatReadScopeTrackFlow.emit(startTrack.element to endTrack.element)
        vm.updatePageTurningState()
    }
}
