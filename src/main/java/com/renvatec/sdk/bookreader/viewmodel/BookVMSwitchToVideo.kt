/*
 * Counterpart of switchToTrack: leaves the track cleared and the given video current.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.bookreader.data.VideoInfo

internal suspend fun BookVM.switchToVideo(videoInfo: VideoInfo) {
    // 清空轨道
    innerSetCurrentPlayTrack(null)
    // 设置视频
    innerSetCurrentPlayVideo(videoInfo)
}
