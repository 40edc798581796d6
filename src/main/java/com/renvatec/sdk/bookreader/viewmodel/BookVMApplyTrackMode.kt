/*
 * Defines the BookVM extension that changes track mode: playback is cleared before the mode flow
 * is emitted, and page-turning state is refreshed afterwards.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.data.TrackMode

/**
 * 清空正在播放的轨道和视频，记录上一次的模式并切换到新的轨道模式
 */
internal suspend fun BookVM.applyTrackMode(trackMode: TrackMode) {
    setCurrentPlayTrack(null)
    setCurrentPlayVideo(null)
    lastTrackMode = currentTrackMode
    _currentTrackModeFlow.emit(trackMode)
    updatePageTurningState()
}
