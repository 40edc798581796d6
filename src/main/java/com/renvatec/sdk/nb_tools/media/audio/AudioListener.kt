/*
 * Receives player callbacks for progress, batched events, playing state, playback state, errors,
 * speed and volume through the PlayerListener interface, and is constructed with an audio manager,
 * a stop time in milliseconds and an NBPlayer.
 */
package com.renvatec.sdk.nb_tools.media.audio

import androidx.media3.common.Player

import com.renvatec.sdk.nb_tools.media.NBPlayer
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener

class AudioListener(
    private val audioManager: IAudioManager,
    private val stopMs: Long,
    private val player: NBPlayer
) : PlayerListener {
    override fun onProgressUpdate(position: Long) {
    }

    override fun onEvents(player: IMediaPlayer, events: Player.Events) {
    }

    override fun onIsPlayingChanged(playing: Boolean) {
    }

    override fun onPlayerStateChanged(playbackState: Int) {
    }

    override fun onPlayerError(error: Exception) {
    }

    override fun onPlayerSpeedChanged(speed: Float) {
    }

    override fun onVolumeChanged(volume: Float) {
    }
}
