/*
 * Places animated start and end markers for a repeat-reading range just above the matching track
 * views in a TrackInfoContainer. initRepeatReadingTrackClick must run first, because it binds the
 * container and the shared BookVM that every other method reads. updateTrackFlagState clears both
 * markers, then compares each TrackElementView's track_id with the view model's repeatStartTrack
 * and repeatEndTrack and adds a marker for each match. Each marker is found again through a
 * RepeatFlagTag stored under R.id.tag_element_rect, whose start flag tells start from end.
 */
package com.renvatec.sdk.bookreader.delegate.track

import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.renvatec.sdk.bookreader.data.RepeatFlagTag
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.reader.TrackElementView
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer
import com.renvatec.sdk.nb_tools.glide.loadGif
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RepeatReadingTrackClickDelegate : IRepeatReadingTrackClick {

    internal lateinit var container: TrackInfoContainer
    private lateinit var viewModel: BookVM

    override fun initRepeatReadingTrackClick(container: TrackInfoContainer) {
        this.container = container
        // The container's context is cast to ViewModelStoreOwner, so any other context throws
        // here; the BookVM is shared with other code using the same owner.
        viewModel = ViewModelProvider(container.context as ViewModelStoreOwner)[BookVM::class.java]
    }

    override fun updateTrackFlagState() {
        // Both kinds are cleared first so that a moved or cleared start/end point leaves no stale
        // marker behind.
        removeFlagView(true)
        removeFlagView(false)

        // Iterates over a snapshot because removeFlagView can remove children from the container
        // during this loop.
        container.children.toList().forEach { view ->
            val trackInfo = (view as? TrackElementView)?.elementInfo ?: return@forEach
            // A single track can match both the start and the end, and then gets both markers.
            if (viewModel.repeatStartTrack?.track_id?.equals(trackInfo.track_id) == true) {
                addOrRemoveFlag(trackInfo, true)
            }
            if (viewModel.repeatEndTrack?.track_id?.equals(trackInfo.track_id) == true) {
                addOrRemoveFlag(trackInfo, false)
            }
        }
    }

    /**
     * @param start 是开始点吗
     */
    private fun addOrRemoveFlag(trackInfo: TrackInfo, start: Boolean) {
        // A track without a page gets no marker, and any existing marker of that kind is removed
        // instead.
        if (trackInfo.bookPage == null) {
            removeFlagView(start)
        } else {
            addFlagView(trackInfo, start)
        }
    }

    /**
     * 移除标识点
     */
    fun removeFlagView(start: Boolean) {
        // Scans from the last child and returns after the first match, so each call removes at
        // most one marker of the given kind.
        for (i in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(i)
            val tag = child.getTag(R.id.tag_element_rect)
            if (tag is RepeatFlagTag && tag.start == start) {
                container.removeView(child)
                return
            }
        }
    }

    /**
     * 添加标识点
     * @param start 是开始点吗
     */
    private fun addFlagView(trackInfo: TrackInfo, start: Boolean) {
        // Runs in viewModelScope, polling every 200 ms until the page's resources report loaded,
        // and only then measures the track.
        viewModel.viewModelScope.launch {
            // 等待页面资源加载完成
            while (trackInfo.bookPage?.resourceLoadComplete() != true) {
                delay(200)
            }

            // Removed again after the wait, since an earlier launch may have added a marker of the
            // same kind in the meantime.
            removeFlagView(start)

            val size = container.context.tabletDp2px(22f).toInt()
            val padding = container.context.tabletDp2px(6f)
            val view = ImageView(container.context)
            // Example: with a show rect of left 100 and top 300, padding 9 px and size 33 px, the
            // marker gets left 109, top 267, right 142 and bottom 300, a square sitting directly
            // on top of the track's upper edge.
            val rectF = trackInfo.getShowRect()
            rectF.left += padding
            rectF.top -= size
            rectF.right = rectF.left + size
            rectF.bottom = rectF.top + size
            // This tag is also what removeFlagView matches on.
            view.setTag(R.id.tag_element_rect, RepeatFlagTag(rectF, start))
            view.loadGif(
                if (start) {
                    R.drawable.pdp_repeat_start_gif
                } else {
                    R.drawable.pdp_repeat_end_gif
                }
            )
            // Inserted at index 0, so it is drawn beneath the container's other children.
            container.addView(view, 0, ViewGroup.LayoutParams(size, size))
        }
    }
}
