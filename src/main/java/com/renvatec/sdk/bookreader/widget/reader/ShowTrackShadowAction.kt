/*
 * A no-argument action that calls visible() on the view's trackShadow binding.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.nb_tools.visible

internal class ShowTrackShadowAction(private val view: TrackFollowElementView) : () -> Unit {

    override fun invoke() {
        view.binding.trackShadow.visible()
    }

}
