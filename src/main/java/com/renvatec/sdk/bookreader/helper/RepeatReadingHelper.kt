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
                // A null range stops reading; a range with both ends set restarts it, and equal
                // consecutive ranges are skipped.
                viewModel.repeatReadingCurrentRange
                    .distinctUntilChanged()
                    .collect(RepeatReadingHelperPairCollector(this@RepeatReadingHelper))
            }
        }
    }

    override fun readingMode(): TrackMode {
        return TrackMode.REPEAT_READING
    }

    override fun exit() {
        viewModel.exitRepeatReadingMode()
    }

    override fun getTrackList(): List<TrackInfo> {
        return viewModel.getRepeatReadingTrackList()
    }
}
