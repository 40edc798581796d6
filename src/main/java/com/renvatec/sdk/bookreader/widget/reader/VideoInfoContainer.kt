/*
 * Shows a page's video elements and plays at most one at a time. A click on a video element clears
 * the container, adds a fresh VideoElementView for it and records it as the view model's current
 * video. If the container isn't laid out yet, that work is retried later. Each track-mode change
 * clears the shown video, unless the book data provider reports an orientation page-index change.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 视频信息视图
 */
class VideoInfoContainer(context: Context, attributeSet: AttributeSet) : BaseElementContainer<VideoInfo>(context, attributeSet) {

    init {
        activity.player.addListener(object : PlayerListener {
            override fun onPlayerStateChanged(playbackState: Int) {
            }

            override fun onPlayerSpeedChanged(speed: Float) {

            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {

            }

            override fun onVolumeChanged(volume: Float) {

            }

            override fun onProgressUpdate(position: Long) {

            }

            override fun onEvents(player: IMediaPlayer, events: Player.Events) {

            }

            override fun onPlayerError(error: Exception) {
            }
        })
    }

    private fun playVideoInfo(videoInfo: VideoInfo) {
        //video组件由于涉及到加载问题，进行延迟加载处理
        if (!isLaidOut) {
            // Retries every 200 ms until layout is done; the loop runs in the activity's lifecycle
            // scope, so it is cancelled when the activity is destroyed.
            activity.lifecycleScope.launch {
                delay(200)
                playVideoInfo(videoInfo)
            }
            return
        }
        // 当前只显示一个视频：清掉旧视图，加上这个视频的视图，由阅读器播放
        removeAllViews()
        VideoElementView(context).addElementToPage(this, videoInfo)
        viewModel.setCurrentPlayVideo(videoInfo)
    }

    override fun flowStatusCollect() {
        // Collects every track-mode emission for the activity's lifetime.
        activity.lifecycleScope.launch {
            viewModel.currentTrackModeFlow.collect {
                if (bookDataProvider.isOrientationChangePageIndex) {
                    return@collect
                }
                removeAllViews()
            }
        }
    }

    override fun onElementClick(info: BaseElementInfo): Boolean {
        // Other element types are declined with false; a video is handled and reported with true.
        if (info !is VideoInfo) return false
        playVideoInfo(info)
        return true
    }

    override fun initContainerData(){

    }

    override fun getElementInfoList(): List<VideoInfo> {
        // Yields an empty list when there is no page or it has no video list.
        return bookPage?.video_info.orEmpty()
    }
}
