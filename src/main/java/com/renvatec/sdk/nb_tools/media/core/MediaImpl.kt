/*
 * Wraps one ExoPlayer behind IMediaPlayer and loads single URIs or URI lists through source
 * factories from MediaSourceManager. Each URI goes either through the cached network path or
 * through the per-book encrypted path. Every media item's mediaId carries a small JSON object
 * holding the URL and the encryption flag, and currentPlayUrl, isEncrypt and clearCache read these
 * values back later. Player callbacks are passed on to the PlayerListener set, which survives a
 * player rebuild because initListener attaches the forwarder to each new ExoPlayer. Callers set a
 * URI, which also prepares the player, then drive playback and call release when done.
 */
package com.renvatec.sdk.nb_tools.media.core

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.TextureView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class MediaImpl(private val context: Context) : IMediaPlayer {
    /**
     * CopyOnWriteArraySet lets listeners be added or removed while a callback is iterating over
     * the set, and it ignores a listener that is registered twice.
     */
    private val listeners = CopyOnWriteArraySet<PlayerListener>()
    /**
     * Both player builds share this, so the extractor setup stays the same after
     * setEnableDecoderFallback.
     */
    private val extractorsFactory by lazy {
        //默认初始化
        DefaultExtractorsFactory()
    }
    /**
     * This is a var because setEnableDecoderFallback replaces it, and every member reads this
     * field, so after a swap all calls go to the new instance.
     */
    private var player = ExoPlayer.Builder(context, DefaultRenderersFactory(context))
        .setMediaSourceFactory(DefaultMediaSourceFactory(context, extractorsFactory))
        .build()

    init {
        // This must run after the player is built, since it registers the forwarding listener on
        // that instance.
        initListener()
    }

    /**
     * Releases the current player and builds a new one whose renderers may fall back to another
     * decoder when one fails to initialize; media loaded earlier belonged to the released
     * instance, so a URI has to be set again afterwards.
     */
    override fun setEnableDecoderFallback() {
        //修改rander
        player.release()
        player =
            ExoPlayer.Builder(context, DefaultRenderersFactory(context).setEnableDecoderFallback(true))
                .setMediaSourceFactory(DefaultMediaSourceFactory(context, extractorsFactory))
                .build()
        // The old forwarder went away with the released player, so without this call listeners
        // would hear nothing from the new one.
        initListener()
    }

    override fun setUri(bookId: String, uri: Uri, isEncrypt: Boolean) {
        // For example, an unencrypted URI gives a mediaId of
        // {"play_url":"<uri>","is_encrypted":false}.
        val media = MediaItem.Builder().setUri(uri)
            .setMediaId(getMediaId(uri.toString(), isEncrypt))
            .build()
        // Encrypted media is read through EncryptDataSource for this bookId and does not use the
        // disk cache, while other media goes through the shared cache.
        if (isEncrypt) {
            //需要密码的播放
            player.setMediaSource(MediaSourceManager.getEncryptDataSource(context, bookId).createMediaSource(media))
        } else {
            player.setMediaSource(MediaSourceManager.getCacheDataSourceFactory(context).createMediaSource(media))
        }
        // Preparing here starts buffering at once; actual playback still waits for play or
        // playWhenReady.
        player.prepare()
    }

    /**
     * Requires at least one URI, since first() throws on an empty array. Only the first item goes
     * through the chosen source factory; later items go through the encrypted source when
     * encrypted, and are otherwise added as bare MediaItems.
     */
    override fun setUriList(bookId: String, uris: Array<Uri>, isEncrypted: Boolean) {
        val media = MediaItem.Builder().setUri(uris.first())
            .setMediaId(getMediaId(uris.first().toString(), isEncrypted))
            .build()
        if (isEncrypted) {
            //需要密码的播放
            player.setMediaSource(
                MediaSourceManager.getEncryptDataSource(context, bookId).createMediaSource(
                    media
                )
            )
        } else {
            player.setMediaSource(MediaSourceManager.getCacheDataSourceFactory(context).createMediaSource(media))
        }
        if (uris.size > 1) {
            // For three URIs this appends indexes 1 and 2 after the first item, keeping the array
            // order as the playlist order.
            for (index in 1..uris.lastIndex) {
                val item = MediaItem.Builder()
                    .setUri(uris[index])
                    .setMediaId(getMediaId(uris[index].toString(), isEncrypted))
                    .build()
                if (isEncrypted) {
                    player.addMediaSource(MediaSourceManager.getEncryptDataSource(context, bookId).createMediaSource(item))
                } else {
                    // Bare items are resolved by the player's own DefaultMediaSourceFactory, so
                    // they are not read through the cached OkHttp source.
                    player.addMediaItem(item)
                }
            }
        }

        // One prepare runs after the whole playlist is in place.
        player.prepare()
    }

    override fun prepare() {
        player.prepare()
    }

    override fun play() {
        player.play()
    }

    override fun pause() {
        player.pause()
    }

    override fun stop() {
        player.stop()
    }

    override fun mute() {
        // This zeroes the volume instead of pausing, so listeners get onVolumeChanged(0), and
        // restoring sound needs the volume setter.
        player.volume = 0F
    }

    /**
     * A blank url means the current item's URL; if nothing is loaded either, nothing is removed.
     */
    override fun clearCache(url: String) {
        var cacheUrl = url
        if (cacheUrl.isBlank()) {
            cacheUrl =
                currentPlayUrl ?: ""
        }
        if (cacheUrl.isNotBlank()) {
            //移除掉对应的资源数据
            GlobalScope.launch(Dispatchers.IO) {
                // By default CacheDataSource keys entries by the URI string, so passing the same
                // URL string that was played finds its cached data.
                MediaSourceManager.simpleCache.removeResource(cacheUrl)
            }
        }
    }

    companion object {
        private const val IS_ENCRYPTED = "is_encrypted"
        private const val PLAY_URL = "play_url"
    }


    /**
     * Packs both values into the mediaId so they can be recovered from player.currentMediaItem;
     * currentPlayUrl and isEncrypt expect exactly this JSON shape.
     */
    private fun getMediaId(url: String, isEncrypted: Boolean): String {
        return JsonObject().apply {
            addProperty(PLAY_URL, url)
            addProperty(IS_ENCRYPTED, isEncrypted)
        }.toString()
    }

    private fun initListener() {
        player.addListener(object : Player.Listener {
            // Forwards the batched events only when they include a state, play-when-ready,
            // is-playing or available-commands change, and passes the wrapper instead of the
            // ExoPlayer so listeners only see IMediaPlayer.
            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)
                when {
                    events.containsAny(
                        Player.EVENT_PLAYBACK_STATE_CHANGED,
                        Player.EVENT_PLAY_WHEN_READY_CHANGED,
                        Player.EVENT_IS_PLAYING_CHANGED,
                        Player.EVENT_AVAILABLE_COMMANDS_CHANGED
                    ) -> {
                        listeners.forEach {
                            it.onEvents(this@MediaImpl, events)
                        }
                    }
                }
            }

            // The single callbacks are forwarded too, so a listener that implements onEvents and
            // onPlayerStateChanged hears the same state change twice.
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                listeners.forEach {
                    it.onPlayerStateChanged(playbackState)
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                listeners.forEach {
                    it.onIsPlayingChanged(isPlaying)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                listeners.forEach {
                    it.onPlayerError(error)
                }
            }

            override fun onVolumeChanged(volume: Float) {
                super.onVolumeChanged(volume)
                listeners.forEach {
                    it.onVolumeChanged(volume)
                }
            }

            // Only the speed is passed on, so a pitch-only change reaches listeners with an
            // unchanged speed value.
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                super.onPlaybackParametersChanged(playbackParameters)
                listeners.forEach {
                    it.onPlayerSpeedChanged(playbackParameters.speed)
                }
            }

        })
    }

    override fun addListener(listener: PlayerListener) {
        listeners.add(listener)
    }

    override fun clearVideoSurfaceView(surfaceView: SurfaceView) {
        player.clearVideoSurfaceView(surfaceView)
    }

    override fun clearVideoTextureView(textureView: TextureView) {
        player.clearVideoTextureView(textureView)
    }

    override val audioSessionId: Int
        get() = player.audioSessionId

    override val bufferedPosition: Long
        get() = player.bufferedPosition

    override val currentPlayUrl: String?
        get() {
        // Returns null when no item is loaded; otherwise it reads play_url back from the JSON
        // built by getMediaId.
        return player.currentMediaItem?.mediaId?.let {
            val asJsonObject = JsonParser.parseString(it).asJsonObject
            return@let asJsonObject.get(PLAY_URL).asString
        }
    }

    override val currentPosition: Long
        get() = player.currentPosition

    override val duration: Long
        get() = player.duration

    override var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) {
            player.playWhenReady = value
        }

    override var playbackSpeed: Float
        get() = player.playbackParameters.speed
        set(speed) {
            player.setPlaybackSpeed(speed)
        }

    override val playbackState: Int
        get() = player.playbackState

    override val playerListeners: CopyOnWriteArraySet<PlayerListener>
        get() = listeners

    override var repeatMode: Int
        get() = player.repeatMode
        set(value) {
            player.repeatMode = value
        }

    override val videoSize: VideoSize
        get() = player.videoSize

    override var volume: Float
        get() = player.volume
        set(volume) {
            player.volume = volume
        }

    /**
     * Uses Media3's play/pause button logic: it plays when shouldShowPlayButton is true and pauses
     * otherwise, the same as playOrPause.
     */
    override fun handlePlayPauseButtonAction() {
        Util.handlePlayPauseButtonAction(player)
    }

    override val isEncrypt: Boolean
        get() {
        // With no current item the elvis branch gives false.
        return player.currentMediaItem?.mediaId?.let {
            val asJsonObject = JsonParser.parseString(it).asJsonObject
            return@let asJsonObject.get(IS_ENCRYPTED).asBoolean
        } ?: return false

    }

    override val isLoading: Boolean
        get() = player.isLoading

    override val isPlaying: Boolean
        get() = player.isPlaying

    override fun playOrPause() {
        Util.handlePlayPauseButtonAction(player)
    }

    /**
     * After this only setEnableDecoderFallback, which builds a new player, gives this object a
     * working player again; PlayerLifecycleObserver calls this from onDestroy.
     */
    override fun release() {
        player.release()
    }

    override fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    override fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }


    override fun setVideoSurfaceView(surfaceView: SurfaceView) {
        player.setVideoSurfaceView(surfaceView)
    }

    override fun setVideoTextureView(textureView: TextureView) {
        player.setVideoTextureView(textureView)
    }

    /**
     * True when playWhenReady is false or the player is idle or ended, which is the same test the
     * play/pause toggle uses.
     */
    override fun shouldShowPlayButton(): Boolean = Util.shouldShowPlayButton(player)

}
