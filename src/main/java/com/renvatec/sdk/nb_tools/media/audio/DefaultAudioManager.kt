/*
 * Requests and abandons audio focus for media playback on behalf of an IMediaPlayer, using
 * AudioFocusRequest on Android O and later and the stream-based calls before that. The
 * DefaultAudioFocusChangeListener it creates is given this manager, so it reads ignoreFocusLoss
 * from here. The same listener is registered on every request and removed on abandon.
 */
package com.renvatec.sdk.nb_tools.media.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioAttributes.CONTENT_TYPE_MUSIC
import android.media.AudioAttributes.USAGE_MEDIA
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_REQUEST_FAILED
import android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED
import android.media.AudioManager.STREAM_MUSIC
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer

import java.lang.ref.WeakReference

class DefaultAudioManager(context: Context, mediaPlayer: IMediaPlayer) : IAudioManager {

    /**
     * Read only on the Android O path; the older request always asks for AUDIOFOCUS_GAIN.
     */
    override var audioFocusGain = AUDIOFOCUS_GAIN
    override var onAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener = DefaultAudioFocusChangeListener(
        WeakReference(context),
        this,
        mediaPlayer
    )
    override var ignoreFocusLoss: Boolean = false

    private val audioAttributes: AudioAttributes = AudioAttributes.Builder().setUsage(USAGE_MEDIA)
        .setContentType(CONTENT_TYPE_MUSIC).build()

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Kept so abandonAudioFocus can hand back the exact request; while it is null, abandoning on O
     * and later does nothing.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    override fun requestAudioFocus(block: (Boolean) -> Unit) {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each call builds a new request that replaces the stored one, with focus callbacks
            // delivered on the main thread.
            audioFocusRequest =
                AudioFocusRequest.Builder(audioFocusGain).setAudioAttributes(audioAttributes)
                    .setWillPauseWhenDucked(false).setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(
                        onAudioFocusChangeListener, Handler(Looper.getMainLooper())
                    ).build()
            audioManager.requestAudioFocus(audioFocusRequest!!)
        } else {
            @Suppress("DEPRECATION") audioManager.requestAudioFocus(
                onAudioFocusChangeListener,
                STREAM_MUSIC,
                AUDIOFOCUS_GAIN
            )
        }
        // Because delayed gain is accepted, AUDIOFOCUS_REQUEST_DELAYED can come back. It matches
        // neither branch, so block is not called and the later grant arrives only through the
        // listener.
        when (result) {
            AUDIOFOCUS_REQUEST_FAILED -> block(false)
            AUDIOFOCUS_REQUEST_GRANTED -> block(true)
        }
    }

    override fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            @Suppress("DEPRECATION") audioManager.abandonAudioFocus(onAudioFocusChangeListener)
        }
    }
}
