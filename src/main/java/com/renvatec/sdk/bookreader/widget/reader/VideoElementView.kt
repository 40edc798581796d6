/*
 * Page element for a video that stacks a player view and a translation view, both filling the
 * element, and hands page placement and element info to a VideoTranslationProcessor. placeOnPage
 * exposes the base-class placement, which otherwise only this class could reach through super, to
 * other code in the module.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.graphics.RectF
import android.view.ViewGroup
import com.renvatec.sdk.bookreader.data.VideoInfo
import com.renvatec.sdk.bookreader.widget.reader.translation.VideoTranslationProcessor
import com.renvatec.sdk.nb_tools.gone

class VideoElementView(
    context: Context
) : BaseElementView<VideoInfo>(context) {


    private val playerView by lazy(PlayerViewInitializer(context))

    private val translationView by lazy(TranslationViewInitializer(context))

    /**
     * Built as a field initializer, so reading playerView here creates the lazy player before the
     * init block adds it to the layout.
     */
    private val videoTranslationTask = VideoTranslationProcessor(viewModel, playerView)

    init {
        addPlayerView()
    }

    /**
     * 添加PlayerView
     */
    private fun addPlayerView() {
        addView(
            playerView.rootView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Added after the player so it draws above it, then gone() is called on it.
        addView(
            translationView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        translationView.gone()
    }

    override fun addElementToPage(
        container: BaseElementContainer<*>,
        elementInfo: VideoInfo
    ): BaseElementView<VideoInfo> {
        // Placement goes through the processor, which returns the view to use.
        return videoTranslationTask.doTranslation(container, elementInfo)
    }

    internal fun placeOnPage(container: BaseElementContainer<*>, elementInfo: VideoInfo) =
        super.addElementToPage(container, elementInfo)

    override fun initElementInfo(info: VideoInfo, isAdd: Boolean) {
        videoTranslationTask.initElementInfo(info, isAdd)
    }

    override fun modifiedLocationRect(rectF: RectF): RectF {
        return super.modifiedLocationRect(rectF)
    }

    override fun onElementClick() {
    }
}
