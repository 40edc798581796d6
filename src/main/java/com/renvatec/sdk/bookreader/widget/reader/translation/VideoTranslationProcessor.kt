/*
 * Places a video element on a page through the video element view that holds the player view. When
 * the element is being added, it connects the reader activity's player to that player view.
 */
package com.renvatec.sdk.bookreader.widget.reader.translation

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.reader.BaseElementContainer
import com.renvatec.sdk.bookreader.widget.reader.BaseElementView
import com.renvatec.sdk.bookreader.widget.reader.VideoElementView
import com.renvatec.sdk.nb_tools.media.ui.NBPlayerView

/**
 * 视频元素：放到页面上视频的区域，并把阅读器的播放器接到视频画面上
 */
class VideoTranslationProcessor(
    private val viewModel: BookVM,
    private val playerView: NBPlayerView,
) {
    /**
     * Read from the player view's current parent on every access. The cast throws unless the
     * player view sits inside a VideoElementView.
     */
    private val elementView: VideoElementView
        get() = playerView.parent as VideoElementView

    fun doTranslation(container: BaseElementContainer<*>, elementInfo: VideoInfo): BaseElementView<VideoInfo> =
        elementView.placeOnPage(container, elementInfo)

    fun initElementInfo(info: VideoInfo, isAdd: Boolean) {
        // Only an add attaches the player, and the view's context must be a BookReaderActivity or
        // the cast throws.
        if (isAdd) playerView.setPlayer((playerView.context as BookReaderActivity).player)
    }
}
