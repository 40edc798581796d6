package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * 视频信息视图
 */
internal class VideoInfoContainer(context: Context, attributeSet: AttributeSet) : BaseElementContainer<VideoInfo>(context, attributeSet) {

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
            // The call retries itself every 200 ms until the view has been laid out. Each retry
            // checks again, and the loop stops only when the lifecycle scope is cancelled.
            activity.lifecycleScope.launch {
                delay(200)
                playVideoInfo(videoInfo)
            }
            return
        }
        activity.player.openMedia(videoInfo.mediaId)
    }

    override fun flowStatusCollect() {
        activity.lifecycleScope.launch {
            bookDataProvider.flowCurStatus.mapNotNull { status ->
                with(status) {
                    // Playback state is cleared when the page content changed or this page shows
                    // no video, before any early return below.
                    if (hasChange
                        || !curShowType.contains(PageConst.CONTAINER_ID_VIDEO)
                    ) {
                        reset()
                    }
                    // While a page is turning, only scroll mode continues to pick a video. Other
                    // modes wait for the turn to settle.
                    if (status == PageStatus.Turning && trackMode != TrackMode.SCROLL) {
                        return@mapNotNull null
                    }
                    if (!curShowType.contains(PageConst.CONTAINER_ID_VIDEO)) {
                        return@mapNotNull null
                    }
                    // Backward movement looks one page earlier. For example, pageIndex 5 checks
                    // page 5 when isNext is true and page 4 when it is false.
                    val offSetPage = if (isNext) 0 else -1
                    // Only the first matching video is played, even when several fall in the same
                    // range.
                    val curVideo = readPageInfo?.videoInfoList?.firstOrNull { vi ->
                        when {
                            (vi.startPage < pageIndex + offSetPage) && (vi.endPage >= pageIndex + offSetPage) -> true
                            //同一页面，先前判断在当前区域，现在不在当前区域
                            ((vi.startPage == vi.endPage
                                    && vi.startPage == pageIndex + offSetPage)
                                    && (vi.startY >= beforeBottom
                                    || vi.startX >= beforeRight
                                    || (vi.startX + vi.bitmapWidth) <= beforeLeft
                                    || (vi.startY + vi.bitmapHeight) < beforeTop)) -> true
                            //同一页面，先前判断在当前区域之下，现在在当前区域
                            ((vi.startPage == vi.endPage
                                    && vi.startPage == pageIndex - offSetPage)
                                    && (vi.startY + vi.bitmapHeight >= beforeTop
                                    && vi.startY < beforeBottom
                                    && (vi.startX + vi.bitmapWidth) > beforeLeft
                                    && vi.startX < beforeRight)) -> true

                            else -> false
                        }
                    } ?: return@mapNotNull null

                    // If the first container already spans exactly the current page and bounds,
                    // the emission is dropped, so a repeated status does not reopen the same
                    // video.
                    val tmp = containerList.firstOrNull()
                    if (tmp == null || !(tmp.startPage == pageIndex + offSetPage
                                && tmp.startX == beforeLeft
                                && tmp.startY == beforeTop
                                && tmp.endPage == pageIndex + offSetPage
                                && tmp.endX == beforeRight
                                && tmp.endY == beforeBottom)
                    ) {
                        reset()
                    } else {
                        return@mapNotNull null
                    }

                    curVideo
                }
            }.collect { videoInfo ->
                playVideoInfo(videoInfo)
            }
        }
        activity.lifecycleScope.launch {
            bookDataProvider.flowTrackMode.collect {
                // A page index change caused by rotation keeps the current views. Any other track
                // mode change clears them.
                if (bookDataProvider.isOrientationChangePageIndex()) {
                    return@collect
                }
                removeAllViews()
            }
        }
    }

    /**
     * Returning true marks the click as handled.
     */
    override fun onElementClick(info: BaseElementInfo): Boolean {
        playVideoInfo(info as VideoInfo)
        return true
    }

    override fun initContainerData(){

    }

    override fun getElementInfoList(): List<VideoInfo?> {
        return curStatus?.readPageInfo?.videoInfoList!!
    }
}
