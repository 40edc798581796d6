/*
 * Shows a track's sentences as a list synced to audio playback, and lets the user tap a sentence
 * to seek, loop one sentence, pause or resume, and close. showSplittingView stores the TrackInfo
 * and calls initData, which works out each sentence's end time and hands the models to
 * SplittingListHelper for scrolling and highlight animation. Flows from the view model are
 * collected in the view's own main-thread scope, and they either remove the view or close playback
 * when the track mode, playing track or video changes. close() invokes dismissCallback and
 * releases the player, while remove() only detaches the view from its parent.
 */
package com.renvatec.sdk.bookreader.widget.reader.translation

import androidx.lifecycle.LifecycleOwner
import com.renvatec.sdk.nb_tools.withClick
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.Evaluation
import com.renvatec.sdk.bookreader.data.SentenceSplittingModel
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.listener.BookPageChangeListener
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.media.NBPlayer
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.reader.databinding.PdpLayoutSentenceSplittingBinding
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class SplittingSentenceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), CoroutineScope, PlayerListener {
    /**
     * Inflating with this as the parent attaches the layout's children directly to this
     * ConstraintLayout.
     */
    private val binding = PdpLayoutSentenceSplittingBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The context must be a BookReaderActivity; init reaches viewModel through initListener, so a
     * wrong context throws ClassCastException during construction.
     */
    private val activity by lazy { context as BookReaderActivity }
    private val viewModel by lazy { activity.viewModel }
    private val bookDataProvider by lazy { activity.bookDataProvider }
    /**
     * With a SupervisorJob, a failing collector or loop job does not cancel its siblings; the Main
     * dispatcher lets every child touch views directly.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    private var helper: SplittingListHelper? = null
    /**
     * The first value collected from currentPlayTrackFlow is skipped, so only later track changes
     * close the view.
     */
    private var isCachePlayTrack = true
    val player by lazy { NBPlayer(context as LifecycleOwner) }

    var dismissCallback: (() -> Unit)? = null
    /**
     * A page change only detaches the view; the player keeps running.
     */
    private var listener = object : BookPageChangeListener {
        override fun onBookPageChange(newPageIndex: Int, bookPage: BookPage) {
            remove()
        }
    }

    val speed: Float
        get() = player.playbackSpeed

    val isPlaying: Boolean
        get() = player.isPlaying

    val isHandCloseTrackView: Boolean
        get() = viewModel.isHandCloseTrackView

    val isShowTranslation: Boolean
        get() = viewModel.isShowTranslation

    /**
     * 同步翻译打开时显示每一句的释义，关闭时只显示当前句的
     */
    val isShowAllExplanation: Boolean
        get() = isShowTranslation

    val isShowOneExplanation: Boolean
        get() = !isShowTranslation

    /**
     * Holds zero or one element, depending on whether the helper has a current sentence.
     */
    val currentTrack: List<Evaluation>
        get() = listOfNotNull(helper?.currentTrack?.evaluation)

    /**
     * 列表滚动动画（按倍速缩放时长）结束后执行 action
     */
    fun scrollAnimationAction(speed: Float, action: () -> Unit) {
        // The delay grows with speed: at speed 2.0 the action runs after 500 ms, and at 0.5 after
        // 125 ms.
        postDelayed(action, (SCROLL_ANIMATION_DURATION * speed).toLong())
    }

    // 本句循环状态
    var isLoop = false
    /**
     * Set only when a sentence is tapped while looping is on, so enabling loop mode alone leaves
     * the monitor idle until a tap.
     */
    private var loopEvaluation: Evaluation? = null
    private var trackInfo: TrackInfo? = null
    private var loopJob: Job? = null

    init {
        isClickable = true
        isFocusable = true
        id = R.id.splitting_sentence_view
        initListener()
        viewModel.addPageChangeListener(listener)
        player.addListener(this)
        initSkin()
    }

    private fun initSkin() {
        with(ResourcesUtil) { binding.clContent.setSkinBackground(R.drawable.pdp_sentence_splitting_bg) }
        with(ResourcesUtil) { binding.imgClose.setSkinImage(R.drawable.pdp_ic_close_long_translation) }
        with(ResourcesUtil) { binding.imgPlayMode.setSkinImage(R.drawable.pdp_selector_play_model) }
        with(ResourcesUtil) { binding.imgPlayState.setSkinImage(R.drawable.pdp_selector_play_pause) }
        with(ResourcesUtil) { binding.imgQuite.setSkinImage(R.drawable.pdp_ic_translation_close) }
    }

    /**
     * A null trackInfo returns before anything is stored or added to the container.
     */
    fun showSplittingView(trackInfo: TrackInfo?, container: ViewGroup?) {
        val track = trackInfo ?: return
        this.trackInfo = track
        initData(track)
        // A selected play-state icon means the player is paused.
        binding.imgPlayState.isSelected = !isPlaying
        scrollToPosition(player.currentPosition.toInt())
        container?.addView(this@SplittingSentenceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun initData(trackInfo: TrackInfo) {
        val models = mutableListOf<SentenceSplittingModel>()
        // 构建一个所有句子的数组
        trackInfo.sentence_evaluating?.let { evaluations ->
            evaluations.forEachIndexed { index, evaluation ->
                val nextIndex = index + 1
                // Each sentence ends 100 ms before the next one starts; starts of 0, 3000 and 7000
                // give ends of 2900, 6900 and the player's duration. The evaluation objects are
                // changed in place.
                evaluation.audio_end = if (nextIndex in evaluations.indices) {
                    evaluations[nextIndex].audio_start.toLong() - 100
                } else player.duration
                models.add(SentenceSplittingModel(evaluation, isFirst = index == 0))
            }
        }
        helper = SplittingListHelper(
            this,
            binding.list,
            models,
            viewModel.initRepo.subject.isEnglish()
        ) { model ->
            val evaluation = model.evaluation
            // 暂停时点击句子恢复播放
            if (!isPlaying) {
                // Playback resumes before the seek, so a tap on a paused list starts audio at the
                // tapped sentence.
                setPlayState()
            }
            // 本句循环逻辑
            if (isLoop) {
                // A tap while looping makes the tapped sentence the one the loop monitor repeats.
                loopEvaluation = evaluation
            }
            player.seekTo(evaluation.audio_start.toLong())
            helper?.startAnimator(evaluation.audio_start.toLong())
        }
        // The highlight animation starts from wherever the player already is when the list is
        // built.
        helper?.startAnimator(player.currentPosition)
    }

    private fun initListener() {
        viewModel.currentTrackModeFlow.onEach {
            // Any mode other than NORMAL detaches the view without releasing the player.
            if (it != TrackMode.NORMAL) {
                NBLog.d("MYTAG", "currentTrackModeFlow remove")
                remove()
            }
        }.launchIn(this)
        viewModel.currentPlayTrackFlow.onEach {
            if (isCachePlayTrack) {
                isCachePlayTrack = false
            } else {
                // A null track closes playback unless the user closed the track view by hand.
                if (it == null) {
                    NBLog.d("MYTAG", "currentTrackModeFlow remove1")
                    if (!isHandCloseTrackView) close()
                } else {
                    // 不是同一个轨道则关闭
                    if (it.id != trackInfo?.id) {
                        NBLog.d("MYTAG", "currentTrackModeFlow remove3")
                        close()
                    } else {
                        NBLog.d("MYTAG", "currentTrackModeFlow performClick remove2")
                        // For the same track, this runs the quit button's handler: it hides the
                        // view when translation is shown and closes otherwise.
                        binding.tvQuite.performClick()
                    }
                }
            }
        }.launchIn(this)
        // 开始播放视频时关闭
        viewModel.currentPlayVideoFlow.onEach {
            // Any non-null video closes playback.
            it?.let { close() }
        }.launchIn(this)
        binding.tvClose.withClick(binding.imgClose) { close() }
        // 播放模式
        binding.tvPlayMode.withClick(binding.imgPlayMode) {
            isLoop = !isLoop
            // Turning loop mode off clears the loop sentence and stops polling, so no stale
            // sentence repeats later.
            if(!isLoop){
                loopEvaluation = null
                loopJob?.cancel()
            }else{
                startLoopMonitor()
            }
        }
        // 播放暂停
        binding.tvPlayState.withClick(binding.imgPlayState) { setPlayState() }
        // 点击关闭后当前有声读物view移除
        binding.tvQuite.withClick(binding.imgQuite) {
            // While translation is shown, the view is only hidden and the player keeps running;
            // otherwise playback is closed.
            if (isShowTranslation) {
                this@SplittingSentenceView.visibility = GONE
                dismissCallback?.invoke()
                NBLog.d("MYTAG", "start removeSplittingSentenceView")
            } else {
                close()
            }
        }
    }

    /**
     * 关闭有声读物
     */
    private fun close() {
        dismissCallback?.invoke()
        // Releasing the player does not detach this view from its parent.
        player.release()
    }

    private fun remove() {
        NBLog.d("MYTAG", "removeSplittingSentenceView removeView")
        (parent as? ViewGroup)?.removeView(this)
    }

    private fun setPlayState() {
        player.playOrPause()
        // The icon is read back from the player after the toggle, so it shows the real state.
        binding.imgPlayState.isSelected = !isPlaying
    }

    fun scrollToPosition(offset: Int) {
        helper?.scrollToPosition(offset)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setViewHeight(
            newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE
        )
    }

    private fun setViewHeight(isLandscape: Boolean) {
        val constraintLayout = parent as? ConstraintLayout
        if (constraintLayout != null) {
            val parentHeight = constraintLayout.height
            // The height is a fraction of the parent's current height: for a parent 1000 px tall,
            // landscape gives 500 px and portrait 400 px, pinned to the parent's bottom. Nothing
            // changes when the parent is not a ConstraintLayout.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                (parentHeight * if (isLandscape) 0.5 else 0.4).toInt()
            ).also {
                it.bottomToBottom = LayoutParams.PARENT_ID
            }
        }
    }

    // 循环监听播放进度
    private fun startLoopMonitor() {
        loopJob?.cancel()
        // Progress is polled every 50 ms. For a loop sentence running from 3000 to 6900, any
        // position of 6900 or more jumps back to 3000. If the player is idle, the track URL is
        // played again from that position instead of seeking.
        loopJob = launch {
            while (isActive) {
                delay(50)
                loopEvaluation?.let {
                    // 循环句进度超过句子末尾设置为初始进度
                    if (player.currentPosition >= it.audio_end) {
                        val position = it.audio_start.toLong()
                        if (player.playbackState == Player.STATE_IDLE) player.playAudio(
                            trackInfo?.track_url, true, position
                        ) else player.seekTo(position)
                        helper?.startAnimator(position)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling the SupervisorJob stops the flow collectors and the loop monitor, since they
        // were all launched in this scope. The view model lets go of the removed view.
        job.cancel()
        viewModel.removePageChangeListener(listener)
        super.onDetachedFromWindow()
    }

    /**
     * None of the player callbacks does anything; play state is read from isPlaying whenever it is
     * needed.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    override fun onPlayerSpeedChanged(speed: Float) {
    }

    override fun onVolumeChanged(volume: Float) {
    }

    override fun onPlayerStateChanged(playbackState: Int) {
    }

    override fun onEvents(player: IMediaPlayer, events: Player.Events) {
    }

    override fun onProgressUpdate(position: Long) {
    }

    override fun onPlayerError(error: Exception) {
    }

    companion object {
        /**
         * The base scroll animation time, which scrollAnimationAction scales by playback speed.
         */
        private const val SCROLL_ANIMATION_DURATION = 250L
    }
}
