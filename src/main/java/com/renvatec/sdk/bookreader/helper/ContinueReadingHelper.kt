package com.renvatec.sdk.bookreader.helper

import com.renvatec.sdk.data.isContinue
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.data.TrackMode
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Drives continue-reading from three view-model flows, each collected on the activity's
 * lifecycleScope so collection ends with the activity.
 */
class ContinueReadingHelper(activity: BookReaderActivity) : BaseReadingHelper(activity) {

    init {
        activity.apply {
            lifecycleScope.launch {
                // The mode collector ignores the emitted value and asks isTargetReadingMode
                // itself; the state flow gives each change once.
                viewModel.currentTrackModeFlow.collect(
                    ContinueReadingHelperModeCollector(
                        this@ContinueReadingHelper
                    )
                )
            }

            lifecycleScope.launch {
                // Continue reading is handled once the mode leaves it; distinctUntilChanged means
                // each change of that flag is acted on once.
                viewModel.currentTrackModeFlow.map { !it.isContinue }.distinctUntilChanged()
                    .collect(ContinueReadingHelperProcessCollector(this@ContinueReadingHelper))
            }

            lifecycleScope.launch {
                // Only components becoming visible are passed on; hide events never reach the
                // collector.
                viewModel.componentLifecycleFlow.filter { (_, visible) ->
                    visible
                }.collect(ContinueReadingHelperSettingCollector(this@ContinueReadingHelper))
            }
        }
    }

    override fun readingMode(): TrackMode {
        return TrackMode.CONTINUE_READING
    }

    override fun exit() {
        viewModel.exitContinueReadingMode()
    }

    override val trackList: List<TrackInfo>
        get() = allTrackInfoList

}
