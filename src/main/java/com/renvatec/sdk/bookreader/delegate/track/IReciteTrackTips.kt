/*
 * Contract for recite overlays on a track container: it is set up with initReciteTips and then
 * shows or hides per-track tips and a success Lottie animation.
 */
package com.renvatec.sdk.bookreader.delegate.track

import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer

interface IReciteTrackTips {
    fun initReciteTips(container: TrackInfoContainer)

    fun bringSelectLayerToFront()

    fun showReciteTips(track: TrackInfo)

    fun hideReciteTips()

    fun showReciteSuccessLottie(track: TrackInfo)

    fun hideReciteSuccessLottie()
}
