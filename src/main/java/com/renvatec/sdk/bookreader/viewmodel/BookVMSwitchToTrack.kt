/*
 * Switches playback to a track through the inner setters, leaving the video cleared and the track
 * current.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.TrackInfo

internal suspend fun BookVM.switchToTrack(trackInfo: TrackInfo) {
    // 先清空视频，再设置轨道
    innerSetCurrentPlayVideo(null)
    innerSetCurrentPlayTrack(trackInfo)
}
