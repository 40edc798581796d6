/*
 * Declares the audio-focus contract: gain type, focus listener, ignore-loss flag, a request
 * reporting granted or failed, and abandon, which release also uses.
 */
package com.renvatec.sdk.nb_tools.media.audio

import android.media.AudioManager

interface IAudioManager {
    @get:AudioFocus
    @setparam:AudioFocus
    var audioFocusGain: Int
    var onAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener
    var ignoreFocusLoss: Boolean
    fun requestAudioFocus(block: (result: Boolean) -> Unit)
    fun abandonAudioFocus()

    /**
     * 播放器释放时放弃音频焦点
     */
    fun releaseAudioSession() {
        abandonAudioFocus()
    }
}
