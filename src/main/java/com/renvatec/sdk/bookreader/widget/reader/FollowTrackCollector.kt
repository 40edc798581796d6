/*
 * Reacts to each clicked track: the view whose elementInfo equals it plays translateAnimator,
 * while every other view cancels its running animation and calls gone().
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.nb_tools.gone
import kotlinx.coroutines.flow.FlowCollector

internal class FollowTrackCollector(private val view: TrackFollowElementView) :
    FlowCollector<TrackInfo> {

    override suspend fun emit(value: TrackInfo) {
        if (value == view.elementInfo) {
            view.translateAnimator()
        } else {
            view.animate().cancel()
            view.gone()
        }
    }
}
