/*
 * Links player events to progress polling: only onIsPlayingChanged acts, restarting NBPlayer's
 * poll loop, and every other override is empty. NBPlayer registers one instance on itself at
 * construction, so each play or pause transition cancels the old loop and starts a new one.
 */
package com.renvatec.sdk.nb_tools.media

import androidx.media3.common.Player
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener

class PlayerEventListener(player: NBPlayer) : PlayerListener {
    private var nbPlayer: NBPlayer
    init {
        nbPlayer = player
    }

    override fun onEvents(player: IMediaPlayer, events: Player.Events) {
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // 播放状态变化时重新开始进度轮询
        nbPlayer.updateProgress()
    }

    override fun onPlayerError(error: Exception) {
    }

    override fun onPlayerSpeedChanged(speed: Float) {
    }

    override fun onPlayerStateChanged(state: Int) {
    }

    override fun onProgressUpdate(position: Long) {
    }

    override fun onVolumeChanged(volume: Float) {
    }

}
