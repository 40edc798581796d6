/*
 * Drives sequential reading for one track mode. It walks an ordered track list, turns pages when a
 * track lives on another page, and advances when the player ends or fails. Track selection goes
 * through the view model: playNextTrackInfo sets the current track there, and the collectors
 * started in init copy it back into currentPlayTrack and clear the pause flag. A page jump plays
 * nothing itself; the page-change callback resumes playback after a delay. Page changes only
 * advance playback after startReading has run, and onDestroy removes the listener and cancels the
 * collectors.
 */
package com.renvatec.sdk.bookreader.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 播放器的基类
 *
 */
abstract class BaseReadingHelper(protected val activity: BookReaderActivity) : BookPageChangeListener {
    /**
     * Gates onBookPageChange; startReading sets it, stopReading clears it, and inProcess reports
     * it.
     */
    private var isEnterReading = false
    /**
     * Parent of both flow collectors in init, so cancelling it on destroy stops them together.
     */
    private val collectJob = Job()

    protected val bookDataProvider: BookDataProvider by lazy {
        activity.bookDataProvider
    }

    protected val viewModel by lazy {
        ViewModelProvider(activity)[BookVM::class.java]
    }

    var currentPlayTrack: TrackInfo? = null
        internal set
    val isPause: Boolean
        get() = _isPauseReadingFlow.value

    /**
     * Read once at construction; this works because bookDataProvider's lazy delegate is declared
     * above and already exists here.
     */
    val allTrackInfoList: List<TrackInfo> = bookDataProvider.getAllTrackList()

    abstract val trackList: List<TrackInfo>

    /**
     * 页面暂停
     */
    fun pauseReading() {
        isPauseReading(true)
    }

    /**
     * 页面继续
     */
    fun resumeReading() {
        // The player continues whatever it holds rather than switching track.
        activity.player.play()
        isPauseReading(false)
    }

    /**
     * 更新暂停状态
     */
    internal fun isPauseReading(isPauseReading: Boolean) {
        // The emit runs later on the main dispatcher, so isPause can still hold the old value
        // right after this returns; startReading writes the value directly instead.
        CoroutineScope(Dispatchers.Main).launch {
            _isPauseReadingFlow.emit(isPauseReading)
        }
    }


    /**
     * 初始化
     */
    internal open fun startReading() {
        isEnterReading = true
        _isPauseReadingFlow.value = false
        // Reading starts with the track after the current one (the list's first when none is set).
        playNextTrackInfo()
    }

    /**
     * 退出
     */
    internal fun stopReading() {
        isEnterReading = false

        // Only the helper whose mode matches the view model stops the player outright; otherwise
        // playback is paused and the pause flag is set.
        if (isTargetReadingMode) {
            activity.player.stop()
        } else {
            activity.player.pause()
            isPauseReading(true)
        }
    }

    // -----
    // 阅读控制
    // -----

    /**
     * 结束当前播放，开始播放下一个
     */
    private fun trackPlayEndToNext() {
        // Reached from the player's ended and error callbacks; ignored when another mode is
        // current in the view model.
        if (!isTargetReadingMode) return
        playNextTrackInfo()
    }

    /**
     * 播放下一个音频
     */
    internal fun playNextTrackInfo() {
        val trackInfo = nextPlayTrack ?: return
        // 切换下一个播放音频 包含翻到下一页: a track on another page turns to that page first, and
        // the page change (pageChangeContinueRead) plays it there.
        val page = trackInfo.bookPage
        // A null current page is not treated as a different page, so the track is set without a
        // jump.
        if (page != null && viewModel.currentBookPage?.isContainPage(page) == false) {
            viewModel.jumpSpecificPageIndex(page.verticalPageIndex)
            return
        }
        // The reader plays the view model's current track.
        viewModel.setCurrentPlayTrack(trackInfo)
    }

    /**
     * 当前播放之后的下一个音频
     */
    private val nextPlayTrack: TrackInfo?
        get() {
            val list = trackList
            // indexOf gives -1 when currentPlayTrack is null or not in the list, so index + 1
            // picks the first track. Example: with three tracks and the current one at index 2,
            // getOrNull(3) is null, which yields the first track when looping and null otherwise.
            val index = list.indexOf(currentPlayTrack)
            return list.getOrNull(index + 1) ?: if (isLoop) list.firstOrNull() else null
        }

    /**
     * A looping mode starts over at the list's first track after its last.
     */
    protected open val isLoop: Boolean = false

    abstract fun readingMode(): TrackMode

    abstract fun exit()

    fun inProcess(): Boolean {
        return isEnterReading
    }

    override fun onBookPageChange(index: Int, bookPage: BookPage) {
        // Page turns made while not reading, or while paused, never start playback.
        if (!isEnterReading || isPause) return
        pageChangeContinueRead(bookPage)
    }

    internal val isTargetReadingMode: Boolean
        get() = viewModel.currentTrackMode == readingMode()

    // -----
    // 视频部分
    // -----
    internal val _isPauseReadingFlow = MutableStateFlow(true)
    val isPauseReadingFlow: StateFlow<Boolean> = _isPauseReadingFlow.asStateFlow()

    /**
     * 是否需要播放本视频
     */
    fun needPlayVideoInfo(trackInfo: TrackInfo): Boolean {
        return isTargetReadingMode && trackInfo == currentPlayTrack
    }


    // -----
    // 内部使用
    // -----

    /**
     * 切换下一个播放音频
     * 包含翻到下一页
     */
    internal fun pageChangeContinueRead(bookPage: BookPage) {
        if (!isTargetReadingMode) return
        // 没有下一个音频表示阅读完成，停止播放
        if (nextPlayTrack == null) return

        // Checks whether the new page holds any track from this helper's list.
        val isContainTrack = bookPage.getAllTrackInfoList().any { it in trackList }
        if (!isContainTrack) {
            // 延迟后重新检查当前页
            CoroutineScope(Dispatchers.Main).launch {
                // Retries with the same page every 500 ms until it holds a listed track, the mode
                // no longer matches, or no next track remains.
                delay(500)
                pageChangeContinueRead(bookPage)
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                // Playback resumes 500 ms after the page change; playNextTrackInfo then sets the
                // track, or jumps again if the current page still does not contain it.
                delay(500)
                playNextTrackInfo()
            }
        }
    }


    // -----
    // 监听器等部分初始化
    // -----

    init {
        // 播放器监听
        activity.player.addListener(object : PlayerListener {
            override fun onProgressUpdate(progress: Long) {
                // Progress is reported against the view model's current trackType.
                viewModel.elementPlayProgress(viewModel.trackType, progress)
            }

            override fun onPlayerSpeedChanged(speed: Float) {

            }

            override fun onEvents(player: IMediaPlayer, events: Player.Events) {}
            override fun onIsPlayingChanged(isPlaying: Boolean) {}

            override fun onPlayerStateChanged(playbackState: Int) {
                // Only the ended state advances; every other state is ignored.
                if (playbackState == Player.STATE_ENDED) {
                    trackPlayEndToNext()
                }
            }

            override fun onPlayerError(error: Exception) {
                // 播放出错时跳到下一个
                trackPlayEndToNext()
            }

            override fun onVolumeChanged(volume: Float) {

            }
        })

        // Track播放监听
        CoroutineScope(Dispatchers.Main + collectJob).launch {
            viewModel.currentPlayTrackFlow.collect { info ->
                if (info == null) return@collect
                // Null emissions are skipped above, so currentPlayTrack keeps its last value.
                currentPlayTrack = info
                isPauseReading(false)
            }
        }

        // Video播放监听
        CoroutineScope(Dispatchers.Main + collectJob).launch {
            viewModel.currentPlayVideoFlow.collect { info ->
                if (info == null) return@collect
                // A video sets the current track to its first related track, so nextPlayTrack
                // continues after it.
                currentPlayTrack = info.relatedFirstTrack
                isPauseReading(false)
            }
        }

        // 翻页监听：onBookPageChange
        viewModel.addPageChangeListener(this)

        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                exit()
                // The qualified this is needed because a plain this here refers to the observer
                // object.
                viewModel.removePageChangeListener(this@BaseReadingHelper)
                collectJob.cancel()
            }
        })
    }


}
