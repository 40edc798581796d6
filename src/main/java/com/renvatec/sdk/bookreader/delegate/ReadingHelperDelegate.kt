/*
 * Holds the reader activity and lazily builds one continue-reading helper and one repeat-reading
 * helper for it, creating each on first access and reusing it afterwards. As a player listener, it
 * clears the view model's current track when playback ends, unless continue mode, repeat mode or
 * sentence looping is active. initReadingHelper must run before either helper property or the
 * state callback is used, because all of them read the lateinit activity.
 */
package com.renvatec.sdk.bookreader.delegate

import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper
import com.renvatec.sdk.bookreader.helper.RepeatReadingHelper
import com.renvatec.sdk.bookreader.widget.reader.translation.SplittingSentenceView
import com.renvatec.sdk.data.isContinue
import com.renvatec.sdk.data.isRepeat
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.sdk_rj.R

class ReadingHelperDelegate : IReadingHelper, PlayerListener {
    private var _continueReadingHelper: ContinueReadingHelper? = null
    private var _repeatReadingHelper: RepeatReadingHelper? = null

    private lateinit var activity: BookReaderActivity

    override fun initReadingHelper(activity: BookReaderActivity) {
        this.activity = activity
    }

    /**
     * The helper is built on first read and cached in the backing field, so later reads return the
     * same instance.
     */
    override val continueReadingHelper: ContinueReadingHelper
        get() = _continueReadingHelper ?: ContinueReadingHelper(activity).also {
            _continueReadingHelper = it
        }

    override val repeatReadingHelper: RepeatReadingHelper
        get() = _repeatReadingHelper ?: RepeatReadingHelper(activity).also {
            _repeatReadingHelper = it
        }

    override fun onPlayerStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_ENDED -> {
                val currentTrackMode = activity.viewModel.currentTrackMode
                val splittingSentenceView =
                    activity.findViewById<SplittingSentenceView>(R.id.splitting_sentence_view)
                // A missing splitting sentence view gives null, and null counts as not looping, so
                // the track is still cleared.
                if (currentTrackMode.isContinue.not() && currentTrackMode.isRepeat
                        .not() && splittingSentenceView?.isLoop != true
                ) {
                    activity.viewModel.setCurrentPlayTrack(null)
                }
            }

            else -> {}
        }
    }

    override fun onPlayerError(error: Exception) {}

    override fun onEvents(player: IMediaPlayer, events: Player.Events) {}

    override fun onPlayerSpeedChanged(speed: Float) {}

    override fun onVolumeChanged(volume: Float) {}

    override fun onIsPlayingChanged(isPlaying: Boolean) {}

    override fun onProgressUpdate(contentPositionMs: Long) {}
}
