/*
 * Shows the recite or follow-reading score as a badge near the top-right of the matching track
 * view, and fades all such badges in or out. initTag must run first, because it binds the
 * container and turns the 8dp dimension into a pixel offset. updateScoreTag finds the element
 * views whose track_id matches the track, then creates or updates an EvaluationScoreTextView for
 * each. The element keeps a link to its badge under R.id.tag_element_score_view, and the badge
 * keeps its position rect under R.id.tag_element_rect. Badges are hidden with GONE rather than
 * removed, so later updates reuse them.
 */
package com.renvatec.sdk.bookreader.delegate.track

import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.gone
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.widget.EvaluationScoreTextView
import com.renvatec.sdk.bookreader.widget.reader.TrackFollowElementView
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer
import com.renvatec.sdk.bookreader.widget.reader.TrackReciteElementView
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.sdk_rj.R

class TrackFollowAndReciteTagDelegate : ITrackFollowAndReciteTag {

    private lateinit var container: TrackInfoContainer
    private var scoreOffset = 0 //评分与位置的差值

    override fun initTag(container: TrackInfoContainer) {
        this.container = container
        scoreOffset = container.context.getPxWithDp(R.dimen.nbsdk_dp_8)
    }

    override fun updateScoreTag(track: TrackInfo?) {
        // A null track is ignored.
        if (track == null) return

        container.children.forEach { view ->
            if (view is TrackReciteElementView) {
                // Recite views read reciteScore and follow views read followScore; a missing score
                // skips only that view.
                val score = track.reciteScore ?: return@forEach
                view.elementInfo?.let { elementInfo ->
                    if (elementInfo.track_id == track.track_id) {
                        addOrUpdateScoreView(view, track, score)
                    }
                }
            } else if (view is TrackFollowElementView) {
                val score = track.followScore ?: return@forEach
                view.elementInfo?.let { elementInfo ->
                    if (elementInfo.track_id == track.track_id) {
                        addOrUpdateScoreView(view, track, score)
                    }
                }
            }
        }
    }

    /**
     * Fades each badge out and then sets it to GONE; badges stay in the container and stay linked
     * to their elements.
     */
    override fun hideScoreTag() {
        container.children.forEach {
            if (it is EvaluationScoreTextView) {
                AnimationHelper.hideAlphaAnimate(it, PdpSDKManager.config.animationDuration) {
                    it.gone()
                }
            }
        }
    }

    override fun showScoreTag() {
        // Iterates over a snapshot because bringToFront reorders the container's children.
        container.children.toList().forEach {
            if (it is EvaluationScoreTextView) {
                // The fade-in is skipped for badges that are already fully shown, so it does not
                // restart.
                if (it.visibility != View.VISIBLE || it.alpha != 1f) {
                    it.visible()
                    AnimationHelper.showAlphaAnimate(it, PdpSDKManager.config.animationDuration)
                }
                // 把TextView移动到最前面，防止被覆盖
                it.bringToFront()
            }
        }
    }

    private fun addOrUpdateScoreView(elementView: View, track: TrackInfo, score: Float) {
        val tagView = elementView.getTag(R.id.tag_element_score_view)
        if (tagView is EvaluationScoreTextView) {
            tagView.setScore(score)
            // The badge's visibility follows the element's visibility: GONE when the element is
            // not VISIBLE.
            tagView.visibility = if (elementView.visibility != View.VISIBLE) View.GONE else View.VISIBLE
            AnimationHelper.showAlphaAnimate(tagView, PdpSDKManager.config.animationDuration)
            // 把TextView移动到最前面，防止被覆盖
            tagView.bringToFront()
        } else {
            // This branch runs for the first score of an element and creates its badge.
            val textView = EvaluationScoreTextView(container.context)
            textView.id = View.generateViewId()
            val rect = track.getShowRect()
            // Example: with a rect of left 100, width 200 and top 50, and an offset of 16 px, the
            // badge rect gets left 284 and top 34, placing it at the element's top-right corner;
            // right and bottom are left unchanged.
            rect.left += rect.width() - scoreOffset
            rect.top -= scoreOffset
            textView.setTag(R.id.tag_element_rect, rect)
            textView.setScore(score)
            // Linking the badge to the element makes the next update take the first branch and
            // reuse this badge instead of adding another.
            elementView.setTag(R.id.tag_element_score_view, textView)
            // The width wraps the score text, and the height is fixed to the nbsdk_dp_17
            // dimension.
            container.addView(
                textView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                container.context.getPxWithDp(R.dimen.nbsdk_dp_17)
            )
            // A badge for an element that is not visible is added but kept GONE until showScoreTag
            // or a later update.
            if (elementView.visibility == View.VISIBLE) {
                AnimationHelper.showAlphaAnimate(textView, PdpSDKManager.config.animationDuration)
            } else {
                textView.gone()
            }
            // 把TextView移动到最前面，防止被覆盖
            textView.bringToFront()
        }
    }
}
