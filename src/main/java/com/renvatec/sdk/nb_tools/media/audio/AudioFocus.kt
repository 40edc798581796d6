/*
 * Restricts annotated Ints to the four AudioManager focus-gain constants; lint checks this only at
 * build time, because retention is source.
 */
package com.renvatec.sdk.nb_tools.media.audio

import android.media.AudioManager
import androidx.annotation.IntDef

/**
 * 申请音频焦点时可用的类型
 */
@IntDef(
    AudioManager.AUDIOFOCUS_GAIN,
    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
)
@Retention(AnnotationRetention.SOURCE)
annotation class AudioFocus
