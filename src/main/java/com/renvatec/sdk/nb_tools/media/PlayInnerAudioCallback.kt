/*
 * Carries a pending audio request until audio focus is decided. On a grant, it sets playWhenReady,
 * loads each path as a URI list under the player's bookId, seeks when a start is given, and swaps
 * in a new AudioListener with the stop position. On a refusal it only logs.
 */
package com.renvatec.sdk.nb_tools.media

import android.util.Log
import androidx.core.net.toUri
import com.renvatec.sdk.nb_tools.media.audio.AudioListener

internal class PlayInnerAudioCallback(
    private val path: List<String>,
    private val nbPlayer: NBPlayer,
    private val autoPlay: Boolean,
    private val isEncrypted: Boolean,
    private val startMs: Long,
    private val stopMs: Long,
) :

    (Boolean) -> Unit {
    override fun invoke(hasFocus: Boolean) {
        if (hasFocus) {
            val uris = path.map { it.toUri() }.toTypedArray()
            nbPlayer.playWhenReady = autoPlay
            nbPlayer.setUriList(nbPlayer.bookId ?: "", uris, isEncrypted)
            // Only a positive start seeks, so 0 and the negative TIME_UNSET default both play from
            // the default position.
            if (startMs > 0) nbPlayer.seekTo(startMs)
            // 移除旧的监听
            if (nbPlayer.audioListener!=null) {
                nbPlayer.removeListener(nbPlayer.audioListener!!)
            }
            nbPlayer.audioListener =
                AudioListener(nbPlayer.audioManager, stopMs, nbPlayer)
            nbPlayer.addListener(nbPlayer.audioListener!!)
        } else {
            Log.d("NBPlayer", "requestAudioFocus failed")
        }
    }


}
