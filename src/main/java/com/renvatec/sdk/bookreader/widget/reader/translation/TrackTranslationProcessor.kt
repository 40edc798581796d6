/*
 * Connects a TrackElementView's TranslationView to the layout hooks of TranslationTemplate, and to
 * the activity's SplittingSentenceView when one exists. The constructor sets two callbacks.
 * Dismissing the sentence view hides the translation view and switches it back to its top view,
 * and the translation view's own callback hides the track whenever the sentence view is present.
 * The overrides place the translation view by a top or bottom margin and centre its content.
 */
package com.renvatec.sdk.bookreader.widget.reader.translation

import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import androidx.core.view.updateMargins
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.reader.TrackElementView
import com.renvatec.sdk.sdk_rj.R

class TrackTranslationProcessor constructor(
    viewModel: BookVM,
    private val trackElementView: TrackElementView,
) : TranslationTemplate(viewModel) {

    /**
     * The cast throws unless the view's context is BookReaderActivity, so this processor only
     * works inside that activity.
     */
    private val mActivity = trackElementView.context as BookReaderActivity

    override val translationView: TranslationView
        get() = trackElementView.binding.translationView

    init {
        trackElementView.binding.translationView.let {
            // If no SplittingSentenceView exists at construction, no dismiss callback is set.
            getSplittingSentenceView()?.dismissCallback = {
                it.isVisible = false
                if (it.getCurrentView() != it.topView) {
                    it.isShuffleTranslation = false
                    it.changeScrollTranslationView(it.topView)
                }
            }
            it.callback = {
                isShowTrack()
            }
        }
    }

    fun isShowTrack() {
        // The track is hidden only while the sentence view is in the activity; otherwise nothing
        // changes.
        if (mActivity.findViewById<View?>(R.id.splitting_sentence_view) != null) {
            trackElementView.trackVisibility(false)
        }
    }

    /**
     * 获取逐句点读容器
     */
    private fun getSplittingSentenceView(): SplittingSentenceView? =
        mActivity.findViewById<SplittingSentenceView>(R.id.splitting_sentence_view)

    /**
     * 更新轨道图片显示
     */
    override fun updateTrackImage(originWidth: Int) {
        // Uses the measured height of topSpace, which is 0 before layout.
        val top = trackElementView.binding.topSpace.height
        trackElementView.autoLayoutCheckState(originWidth, top)
    }

    /**
     * 更新顶部位置
     */
    override fun updateTopPosition(space: Int, translationView: TranslationView) {
        translationView.apply {
            // Fresh params replace the old ones, so only the given margin applies, and the view is
            // then made visible.
            layoutParams = topViewParams().apply {
                updateMargins(top = space)
            }
            isVisible = true
        }
    }

    /**
     * 更新底部位置
     */
    override fun updateBottomPosition(space: Int, translationView: TranslationView) {
        translationView.apply {
            layoutParams = bottomViewParams().apply {
                updateMargins(bottom = space)
            }
            isVisible = true
        }
    }

    /**
     * 设置中文显示位置
     */
    override fun translationGravity(translationView: TranslationView) {
        translationView.gravity = Gravity.CENTER
    }
}
