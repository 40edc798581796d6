/*
 * A no-argument action that calls gone() on the view's trackShadow binding.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.nb_tools.gone

internal class HideTrackShadowAction(private val view: TrackFollowElementView) : () -> Unit {

    override fun invoke() {
        view.binding.trackShadow.gone()
    }

}
