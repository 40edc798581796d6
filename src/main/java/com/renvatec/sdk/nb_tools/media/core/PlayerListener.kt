/*
 * Callback interface for IMediaPlayer events, where every method has an empty default body so
 * implementers override only what they need. onEvents receives the IMediaPlayer wrapper, and
 * MediaImpl sends it alongside the matching single callbacks.
 */
package com.renvatec.sdk.nb_tools.media.core

import androidx.media3.common.Player

/**
 * MediaImpl passes a PlaybackException to onPlayerError, so a cast recovers the Media3 error code.
 */
interface PlayerListener {
    /**
     * 音频播放状态改变
     * player, Events
     * @see androidx.media3.common.Player.EVENT_IS_PLAYING_CHANGED
     */
    fun onEvents(player: IMediaPlayer, events: Player.Events) {}

    /**
     * 音频播放状态改变
     */
    fun onPlayerStateChanged(playbackState: Int) {}

    /**
     *  播放速度改变
     */
    fun onPlayerSpeedChanged(speed: Float) {}

    /**
     * 音频播放状态改变
     */
    fun onIsPlayingChanged(isPlaying: Boolean) {}

    /**
     * 错误监听
     * @see androidx.media3.common.Player.EVENT_PLAYER_ERROR
     */
    fun onPlayerError(error: Exception) {}

    /**
     * 进度更新
     */
    fun onProgressUpdate(position: Long) {}

    /**
     * 音量改变回调
     */
    fun onVolumeChanged(volume: Float) {}
}
