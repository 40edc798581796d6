/*
 * Fades in hidden follow-read track views inside a track container. setFollowContainer must be
 * called first, because showAllFollowTrack reads the lateinit container.
 */
package com.renvatec.sdk.bookreader.delegate.track

import android.view.View
import androidx.core.view.children
import com.renvatec.sdk.bookreader.widget.reader.TrackFollowElementView
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.animation.AnimationHelper

class FollowTrackClickDelegate : IFollowTrackClick {

    private lateinit var container: TrackInfoContainer

    override fun setFollowContainer(container: TrackInfoContainer) {
        this.container = container
    }

    override fun showAllFollowTrack() {
        container.children.forEach { view ->
            if (view is TrackFollowElementView && view.visibility == View.GONE) {
                AnimationHelper.alphaIn(view, PdpSDKManager.config.animationDuration)
            }
        }
    }
}
