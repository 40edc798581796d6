/*
 * Loops playback over a chosen range of tracks. Each new repeat range reaches the pair collector,
 * which restarts or stops reading. The track list is rebuilt from the range's start and end tracks
 * on every read.
 */
package com.renvatec.sdk.bookreader.helper

import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.data.TrackMode
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class RepeatReadingHelper(activity: BookReaderActivity) : BaseReadingHelper(activity) {

    init {
        activity.apply {
            lifecycleScope.launch {
                viewModel.repeatReadScopeTrackFlow
                    .collect(RepeatReadingHelperPairCollector(this@RepeatReadingHelper))
            }
        }
    }

    // 复读：选中的范围循环播放
    override val isLoop: Boolean = true

    override fun readingMode(): TrackMode {
        return TrackMode.REPEAT_READING
    }

    override fun exit() {
        viewModel.exitRepeatReadingMode(true)
    }

    /**
     * The tracks from the repeat range's start to its end, in book order.
     */
    override val trackList: List<TrackInfo>
        get() {
            val start = allTrackInfoList.indexOf(viewModel.repeatStartTrack)
            val end = allTrackInfoList.indexOf(viewModel.repeatEndTrack)
            // A missing start, or an end before the start, gives an empty list. A start at 3 and
            // an end at 5 yield tracks 3 to 5, because subList's end is exclusive.
            return if (start < 0 || end < start) emptyList() else allTrackInfoList.subList(start, end + 1)
        }
}
