/*
 * Builds a DefaultAudioManager from an NBPlayer's context and that player, a new one on each
 * invoke.
 */
package com.renvatec.sdk.nb_tools.media

import com.renvatec.sdk.nb_tools.media.audio.DefaultAudioManager

internal class AudioManagerFactory(private val nbPlayer: NBPlayer) :
    () -> DefaultAudioManager {
    override fun invoke(): DefaultAudioManager = DefaultAudioManager(nbPlayer.context, nbPlayer)
}
