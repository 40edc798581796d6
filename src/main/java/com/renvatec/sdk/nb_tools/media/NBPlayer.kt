/*
 * Wraps a MediaImpl as an IMediaPlayer tied to a lifecycle owner, forwarding each interface member
 * to that delegate and adding audio-focus-gated playback and progress reporting. Audio playback
 * first asks the audio manager for focus, and a PlayInnerAudioCallback then loads the URIs and
 * swaps in a fresh AudioListener. A PlayerEventListener restarts a polling coroutine on each
 * play-state change. That loop publishes positions through progressFlow and to each registered
 * listener's onProgressUpdate. The lifecycle observer created at construction holds the autoPause
 * flag set through setAutoPause.
 */
package com.renvatec.sdk.nb_tools.media

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.TextureView
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.renvatec.sdk.nb_tools.context as ownerContext
import com.renvatec.sdk.nb_tools.media.audio.AudioListener
import com.renvatec.sdk.nb_tools.media.audio.IAudioManager
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.MediaImpl
import com.renvatec.sdk.nb_tools.media.core.PlayerLifecycleObserver
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * context defaults to the owner's context and throws NullPointerException if that is null; from
 * defaults to the owner's class name.
 */
class NBPlayer @JvmOverloads constructor(
    private val lifecycleOwner: LifecycleOwner,
    internal val context: Context = lifecycleOwner.ownerContext!!,
    val from: String = lifecycleOwner::class.java.name,
) : IMediaPlayer {

    companion object {
        private const val TAG = "NBPlayer"
        /**
         * Lower bound on the wait between emissions while playing, so high speeds or positions
         * just before a second boundary never poll faster than every 200 ms.
         */
        private const val DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS = 200L
        /**
         * Upper bound on a playing wait, the fixed re-check interval when not playing, and the
         * boundary that playing updates align to.
         */
        private const val MAX_UPDATE_INTERVAL_MS = 1_000L
    }

    /**
     * Initialized before the init block runs, so the addListener call there already reaches a live
     * delegate.
     */
    private val mediaDelegate: MediaImpl = MediaImpl(context)
    /**
     * Replaced by PlayInnerAudioCallback on each focus grant, after the previous instance is
     * removed from the delegate.
     */
    var audioListener: AudioListener? = null
    /**
     * Made when the lifecycle observer is attached, which releases it when the owner is destroyed.
     */
    internal val audioManager: IAudioManager by lazy { AudioManagerFactory(this).invoke() }
    /**
     * Passed as the bookId to setUri and setUriList, with null sent as an empty string.
     */
    var bookId: String? = null
    /**
     * Assigned only in init, so after construction the null-safe access in setAutoPause always
     * reaches it.
     */
    private var observer: PlayerLifecycleObserver? = null
    /**
     * Created with no replay and no buffer, so emit suspends until every active collector has
     * taken the value, and the value is dropped when nobody collects.
     */
    private val _progressFlow = MutableSharedFlow<Long>()
    val progressFlow: SharedFlow<Long> = _progressFlow.asSharedFlow()
    /**
     * Holds the one polling coroutine; updateProgress cancels it before starting another.
     */
    private var progressJob: Job? = null

    init {
        // Reading audioManager here runs the lazy factory, so the DefaultAudioManager is built
        // during construction rather than on first play.
        observer = PlayerLifecycleObserver(this, audioManager).apply {
            lifecycleOwner.lifecycle.addObserver(this)
        }
        // Without this listener nothing calls updateProgress, and progressFlow would never emit.
        addListener(PlayerEventListener(this))
    }

    /**
     * 根据不同的媒体路径，播放相应的媒体资源
     * 先请求音频焦点，获取成功后再设置播放列表
     * @param path 多个媒体文件的路径列表
     * @param isEncrypted 是否加密
     * @param startMs The start position in milliseconds at which the current playlist will be
     *   played, or [C.TIME_UNSET] to start at the default position in the first item.
     * @param stopMs 停止播放的位置
     * @param autoPlay 是否自动播放
     */
    private fun playInnerAudio(
        path: List<String>,
        isEncrypted: Boolean = false,
        startMs: Long,
        stopMs: Long,
        autoPlay: Boolean = true
    ) {
        // Nothing is loaded yet: the URIs, seek and stop listener are applied only inside the
        // callback once focus is granted.
        audioManager.requestAudioFocus(
            PlayInnerAudioCallback(
                path,
                this,
                autoPlay,
                isEncrypted,
                startMs,
                stopMs
            )
        )
    }

    internal fun updateProgress() {
        // Cancelling first keeps at most one polling loop running, so each play-state change
        // restarts polling from the current position.
        progressJob?.cancel()
        // lifecycleScope cancels this loop when the owner is destroyed.
        progressJob = lifecycleOwner.lifecycleScope.launch {
            pollProgress(this)
        }
    }


    internal suspend fun sendProgress(position: Long) {
        // Emitting before the listener loop means a slow collector also delays the
        // onProgressUpdate calls.
        _progressFlow.emit(position)
        // playerListeners is a CopyOnWriteArraySet, so this walks a snapshot and listeners added
        // or removed meanwhile do not throw.
        playerListeners.forEach { listener ->
            listener.onProgressUpdate(position)
        }
    }

    private suspend fun pollProgress(scope: CoroutineScope) {
        while (scope.isActive) {
            // Position and state are read once per pass; isPlaying is read separately just below.
            val position = currentPosition
            val playbackState = this.playbackState
            if (isPlaying) {
                // Limit delay to the start of the next full second to ensure position display is smooth.
                val mediaTimeDelayMs = min(MAX_UPDATE_INTERVAL_MS, MAX_UPDATE_INTERVAL_MS - (position % MAX_UPDATE_INTERVAL_MS))
                // Each playing pass emits before waiting, so collectors see the position at the
                // start of the interval.
                sendProgress(position)
                // Calculate how long to wait before the next progress update.
                var delayMs = if (playbackSpeed > 0) (mediaTimeDelayMs / playbackSpeed).toLong() else MAX_UPDATE_INTERVAL_MS
                // Worked example: position 2300 gives min(1000, 1000 - 300) = 700 ms, which is 350
                // ms at speed 2.0. Position 2950 at speed 1.0 gives 50 ms, raised here to 200 ms.
                // A speed of zero or below falls back to 1000 ms.
                delayMs = delayMs.coerceAtLeast(DEFAULT_TIME_BAR_MIN_UPDATE_INTERVAL_MS)
                delay(delayMs)
            } else {
                // Not playing but not ended or idle, such as paused or buffering: the loop stays
                // alive and re-checks every second without emitting.
                if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
                    // Update progress at interval.
                    delay(MAX_UPDATE_INTERVAL_MS)
                } else {
                    // Ended or idle emits duration as a final value. Cancelling the scope then
                    // makes the while condition false, and the loop exits.
                    sendProgress(duration)
                    scope.cancel()
                }
            }
        }
    }

    /////////////////////////////////////////////接口实现//////////////////////////////////////////////////////////////
    override fun addListener(listener: PlayerListener) {
        mediaDelegate.addListener(listener)
    }

    override fun clearCache(url: String) {
        mediaDelegate.clearCache(url)
    }

    override fun clearVideoSurfaceView(surfaceView: SurfaceView) {
        mediaDelegate.clearVideoSurfaceView(surfaceView)
    }

    override fun clearVideoTextureView(textureView: TextureView) {
        mediaDelegate.clearVideoTextureView(textureView)
    }

    override val audioSessionId: Int
        get() = mediaDelegate.audioSessionId

    override val bufferedPosition: Long
        get() = mediaDelegate.bufferedPosition

    override val currentPlayUrl: String?
        get() = mediaDelegate.currentPlayUrl

    override val currentPosition: Long
        get() = mediaDelegate.currentPosition

    override val duration: Long
        get() = mediaDelegate.duration

    override var playWhenReady: Boolean
        get() = mediaDelegate.playWhenReady
        set(playWhenReady) {
            mediaDelegate.playWhenReady = playWhenReady
        }

    /**
     * pollProgress divides its wait by this value, so faster playback polls more often down to the
     * 200 ms floor.
     */
    override var playbackSpeed: Float
        get() = mediaDelegate.playbackSpeed
        /**
         * 设置倍速播放
         */
        set(speed) {
            mediaDelegate.playbackSpeed = speed
        }

    override val playbackState: Int
        get() = mediaDelegate.playbackState

    override val playerListeners: CopyOnWriteArraySet<PlayerListener>
        get() = mediaDelegate.playerListeners

    override var repeatMode: Int
        get() = mediaDelegate.repeatMode
        set(repeatMode) {
            mediaDelegate.repeatMode = repeatMode
        }

    override val videoSize: VideoSize
        get() = mediaDelegate.videoSize

    override var volume: Float
        get() = mediaDelegate.volume
        set(volume) {
            mediaDelegate.volume = volume
        }

    override fun handlePlayPauseButtonAction() {
        mediaDelegate.handlePlayPauseButtonAction()
    }

    override val isEncrypt: Boolean
        get() = mediaDelegate.isEncrypt

    override val isLoading: Boolean
        get() = mediaDelegate.isLoading

    override val isPlaying: Boolean
        get() = mediaDelegate.isPlaying

    override fun mute() {
        mediaDelegate.mute()
    }

    override fun pause() {
        mediaDelegate.pause()
    }

    override fun play() {
        mediaDelegate.play()
    }

    /**
     * @param path 音频文件路径
     * @param isEncrypted 是否加密文件
     * @param startMs 开始播放的位置，默认 C.TIME_UNSET 为不设置
     * @param stopMs 停止播放的位置，默认 C.TIME_UNSET 为不设置，播放到结尾
     * @param autoPlay 是否自动播放，默认 true
     * */
    fun playAudio(
        path: String?,
        isEncrypted: Boolean = false,
        startMs: Long = -9223372036854775807,
        stopMs: Long = -9223372036854775807,
        autoPlay: Boolean = true
    ) {
        // A null or empty path is ignored: no focus is requested and the current playback is left
        // as it is.
        if (!path.isNullOrEmpty()) {
            playInnerAudio(listOf(path), isEncrypted, startMs, stopMs, autoPlay)
        }
    }

    /**
     * @param pathList 音频文件路径列表
     * @param isEncrypted 是否加密文件
     * @param autoPlay 是否自动播放，默认 true
     * */
    fun playAudio(
        pathList: List<String>,
        /**
         * 是否加密文件
         * */
        isEncrypted: Boolean = false,
        autoPlay: Boolean = true
    ) {
        // Start 0 skips the seek in the callback, because only positive starts seek. The -1 is
        // handed on as the stop position for the new AudioListener.
        playInnerAudio(pathList, isEncrypted, startMs = 0, stopMs = -1, autoPlay)
    }

    override fun playOrPause() {
        mediaDelegate.playOrPause()
    }

    fun playVideo(
        path: String,
        isEncrypted: Boolean = false,
        autoPause: Boolean = false,
        autoPlay: Boolean = true
    ) {
        // Unlike playAudio, this path requests no audio focus and installs no AudioListener;
        // playWhenReady is set before the URI is loaded.
        setAutoPause(autoPause)
        playWhenReady = autoPlay
        setUri(bookId ?: "", path.toUri(), isEncrypted)
    }

    override fun prepare() {
        mediaDelegate.prepare()
    }

    override fun release() {
        mediaDelegate.release()
    }

    override fun removeListener(listener: PlayerListener) {
        mediaDelegate.removeListener(listener)
    }

    /**
     * 跳转到指定时间播放
     * @param positionMs 要跳转的时间位置，单位毫秒
     * */
    override fun seekTo(positionMs: Long) {
        mediaDelegate.seekTo(positionMs)
    }

    fun setAutoPause(autoPause: Boolean) {
        observer?.autoPause = autoPause
    }

    /**
     * 设置启用解码器回退
     * 当主要的解码器初始化失败时，自动回退到备用解码器
     * */
    override fun setEnableDecoderFallback() {
        mediaDelegate.setEnableDecoderFallback()
    }

    override fun setUri(bookId: String, uri: Uri, isEncrypt: Boolean) {
        mediaDelegate.setUri(bookId, uri, isEncrypt)
    }

    override fun setUriList(bookId: String, uris: Array<Uri>, isEncrypted: Boolean) {
        mediaDelegate.setUriList(bookId, uris, isEncrypted)
    }

    override fun setVideoSurfaceView(surfaceView: SurfaceView) {
        mediaDelegate.setVideoSurfaceView(surfaceView)
    }

    override fun setVideoTextureView(textureView: TextureView) {
        mediaDelegate.setVideoTextureView(textureView)
    }

    override fun shouldShowPlayButton(): Boolean {
        return mediaDelegate.shouldShowPlayButton()
    }

    override fun stop() {
        mediaDelegate.stop()
    }
}
