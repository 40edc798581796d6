/*
 * Places a track's translation text above the track on a page, or below it when there is no room
 * above. applyTranslationToTrack calls the subclass hooks in a fixed order. It fills the
 * translation view, lets the subclass set its gravity, and measures its height at the track's
 * width. It then picks the top or bottom placement, passing the negated height, and last resizes
 * the track image. The two layout-param helpers pin a view to its parent's top or bottom edge.
 */
package com.renvatec.sdk.bookreader.widget.reader.translation

import android.graphics.RectF
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.viewmodel.BookVM

/**
 * 轨道翻译显示模板：打开同步翻译时，把轨道的译文放在轨道上方（上方放不下时放在下方）
 */
abstract class TranslationTemplate(protected val viewModel: BookVM) {

    protected abstract val translationView: TranslationView

    abstract fun updateTrackImage(originWidth: Int)

    abstract fun updateTopPosition(space: Int, translationView: TranslationView)

    abstract fun updateBottomPosition(space: Int, translationView: TranslationView)

    abstract fun translationGravity(translationView: TranslationView)

    fun applyTranslationToTrack(elementInfo: TrackInfo, desiredRectF: RectF?) {
        // An explicit rect takes precedence over the track's own show rect. The width truncates
        // toward zero, so 199.7 becomes 199.
        val rect = desiredRectF ?: elementInfo.getShowRect()
        val width = rect.width().toInt()
        val text = elementInfo.track_text
        // With translation off or no text, the view is hidden, but the track image is still
        // updated, so both paths end with updateTrackImage at the same width.
        if (!viewModel.isShowTranslation || text.isNullOrBlank()) {
            translationView.isVisible = false
            updateTrackImage(width)
            return
        }
        translationView.injectTrackInfo(elementInfo, elementInfo.hasLongSentenceSplit())
        translationView.setTranslationText(text)
        translationGravity(translationView)
        // Measured only after the text and gravity are set, so the height matches what will be
        // shown.
        val height = translationView.getTranslationHeight(width)
        // Goes above only when the track's top leaves at least the translation's height of room.
        // For example, top 120 with height 80 picks the top, and top 50 with height 80 picks the
        // bottom.
        if (rect.top >= height) {
            updateTopPosition(-height, translationView)
        } else {
            updateBottomPosition(-height, translationView)
        }
        updateTrackImage(width)
    }
}

/** 译文贴在轨道顶部，负的上边距把它移到轨道之上 */
internal fun topViewParams() = ConstraintLayout.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
).apply { topToTop = ConstraintLayout.LayoutParams.PARENT_ID }

/** 译文贴在轨道底部，负的下边距把它移到轨道之下 */
internal fun bottomViewParams() = ConstraintLayout.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
).apply { bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID }
