/*
 * Contract for taking a track container and then revealing all its follow-read tracks on a click.
 */
package com.renvatec.sdk.bookreader.delegate.track

import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer

interface IFollowTrackClick {
    /**
     * 传入 container
     */
    fun setFollowContainer(container: TrackInfoContainer)

    /**
     * 点击后显示全部的跟读音轨
     */
    fun showAllFollowTrack()
}
