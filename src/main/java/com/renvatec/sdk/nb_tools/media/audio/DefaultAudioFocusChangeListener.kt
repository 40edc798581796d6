/*
 * Reacts to system audio-focus changes by pausing, resuming or re-setting the volume of an
 * IMediaPlayer. onAudioFocusChange picks a branch per focus code and hands the work to execute,
 * which posts it to the main thread on Android P and later and runs it inline before that. The
 * playOnAudioFocus flag carries state between calls: a transient loss records whether playback was
 * running, and a later gain resumes only if it was, unless the IAudioManager's ignoreFocusLoss is
 * set.
 */
package com.renvatec.sdk.nb_tools.media.audio

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer

import java.lang.ref.WeakReference

open class DefaultAudioFocusChangeListener(
    private val contextReference: WeakReference<Context>,
    private val audioManager: IAudioManager,
    private val mediaPlayer: IMediaPlayer
) : AudioManager.OnAudioFocusChangeListener {
    /**
     * True only between a transient loss that caught the player playing and the next gain or
     * permanent loss.
     */
    private var playOnAudioFocus = false

    override fun onAudioFocusChange(focusChange: Int) {
        // If the context has been garbage collected, the focus change is dropped without touching
        // the player.
        contextReference.get()?.run {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    execute {
                        mediaPlayer.volume = getCurrentVolume(this)
                        // Resumes only a player that is not already playing, and only when focus
                        // loss is ignored or a transient loss interrupted it.
                        if (!mediaPlayer.isPlaying && (audioManager.ignoreFocusLoss || playOnAudioFocus)) {
                            playOnAudioFocus = false
                            mediaPlayer.play()
                        }
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    execute {
                        playOnAudioFocus = mediaPlayer.isPlaying
                        if (playOnAudioFocus) {
                            mediaPlayer.volume = getCurrentVolume(this)
                        }
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    execute {
                        playOnAudioFocus = false
                        // With ignoreFocusLoss set, a permanent loss only clears the resume flag
                        // and playback continues.
                        if (!audioManager.ignoreFocusLoss) {
                            mediaPlayer.pause()
                        }
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    execute {
                        playOnAudioFocus = mediaPlayer.isPlaying
                        mediaPlayer.pause()
                    }
                }
            }

        }
    }

    @Suppress("DEPRECATION")
    private fun getCurrentVolume(context: Context): Float =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            with(context) {
                val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val audioVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Example: a stream volume of 6 out of a maximum of 15 gives 0.4.
                audioVolume / audioMaxVolume.toFloat()
            }
        } else {
            1f
        }
}

// Runs the action on the main thread on newer systems, directly otherwise
private fun execute(action: () -> Unit) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    val handler = Handler(Looper.getMainLooper())
    handler.post { action() }
    Unit
} else {
    action()
}
