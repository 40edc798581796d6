/*
 * Contract for score tags on a track container: the tags are set up once, updated from a track
 * that may be null, and then shown or hidden.
 */
package com.renvatec.sdk.bookreader.delegate.track

import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer

interface ITrackFollowAndReciteTag {
    fun initTag(container: TrackInfoContainer)

    fun updateScoreTag(track: TrackInfo?)

    fun showScoreTag()

    fun hideScoreTag()
}
