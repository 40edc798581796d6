/*
 * Like FollowTrackCollector, but acts only on non-null tracks whose hasLongSentenceSplit() returns
 * true: the matching view animates, other views cancel their animation and call gone(), and every
 * other emission is ignored.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.nb_tools.gone
import kotlinx.coroutines.flow.FlowCollector

internal class ScoreTrackCollector(private val view: TrackFollowElementView) :
    FlowCollector<TrackInfo?> {

    override suspend fun emit(value: TrackInfo?) {
        if (value?.hasLongSentenceSplit() == true) {
            if (value == view.elementInfo) {
                view.translateAnimator()
            } else {
                view.animate().cancel()
                view.gone()
            }
        }
    }
}
