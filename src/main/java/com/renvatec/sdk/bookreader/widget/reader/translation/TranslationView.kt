/*
 * Shows a translation line in the book reader: a gradient text view whose highlight advances with
 * audio playback, plus an operator bar with show, play/pause and close controls tied to the host
 * activity's player and view model. injectTrackInfo stores the current track and picks which
 * controls are visible, and setTranslationText fills and shows or hides the text. startAnimator
 * turns the player position and the first sentence's audio_start into a start delay and a progress
 * pair, then either posts a start or sets a static progress. While attached, the view listens to
 * the player and restarts or stops the animation on play/pause and speed changes. The delayedTask
 * field is shared by startAnimator, onIsPlayingChanged and onDetachedFromWindow, so any pending
 * start is cancelled before a new one is posted, when playback stops, or when the view detaches.
 */
package com.renvatec.sdk.bookreader.widget.reader.translation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.preference.BookPreference
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.data.isNormal
import com.renvatec.sdk.nb_tools.safePost
import com.renvatec.sdk.nb_tools.withClick
import com.renvatec.sdk.nb_tools.isTablet
import com.renvatec.sdk.nb_tools.manualWrapMeasure
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.media.NBPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.reader.databinding.MergeTranslationViewBinding
import com.renvatec.sdk.sdk_rj.R

class TranslationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), PlayerListener {
    private val binding =
        MergeTranslationViewBinding.inflate(LayoutInflater.from(context), this)
    val gradientTextView = binding.gradientTextView
    var callback: (() -> Unit)? = null
    /**
     * Null when the context is not a BookReaderActivity; every player and view-model feature below
     * is then skipped through the safe calls.
     */
    private val activity = context as? BookReaderActivity
    private var trackInfo: TrackInfo? = null

    /**
     * Holds only the latest pending animation start, so removeCallbacks with this reference
     * cancels it before another is posted.
     */
    private var delayedTask: Runnable? = null

    /** 顶部视图（译文），及滚动切换到的当前视图 */
    val topView: View
        get() = gradientTextView
    /**
     * Stays null until changeScrollTranslationView is called, and getCurrentView falls back to
     * topView until then.
     */
    private var currentView: View? = null
    var isShuffleTranslation = false

    fun getCurrentView(): View = currentView ?: topView

    fun changeScrollTranslationView(view: View) {
        currentView = view
    }

    var gravity: Int
        get() = gradientTextView.gravity
        set(value) {
            gradientTextView.gravity = value
        }

    private fun initSkin() {
        with(ResourcesUtil) { binding.imgShow.setSkinImage(R.drawable.pdp_show_long_translation) }
        with(ResourcesUtil) { binding.imgPlayState.setSkinImage(R.drawable.pdp_selector_play_pause) }
        with(ResourcesUtil) { binding.imgQuite.setSkinImage(R.drawable.pdp_ic_translation_close) }
    }

    fun restoreScale(scale: Float) {
        with(binding.clOperator) {
            if (visibility == View.VISIBLE) {
                // Uses 2 - scale as the counter-scale, so a scale of 1.2 gives 0.8. It is only
                // applied while the bar is visible, so a hidden bar keeps its old scale.
                val originValue = 1 - (scale - 1)
                scaleX = originValue
                scaleY = originValue
            }
        }
    }

    fun injectTrackInfo(trackInfo: TrackInfo, isShowSplitting: Boolean) {
        this.trackInfo = trackInfo

        val isHandColseTrackView = BookPreference.getSettingSwitchStatus("setting_hand_close_trackview", false)
        NBLog.d("TAG-I","isHandColseTrackView: $isHandColseTrackView")

        // Manual mode needs an English subject, normal track mode and the hand-close setting all
        // true. In that mode the bar is always shown, and isShowSplitting chooses between the full
        // control set and the single close button (tvQuite1/imgQuite1). Otherwise the bar's
        // visibility simply follows isShowSplitting.
        if (activity?.viewModel?.initRepo?.subject?.isEnglish() == true && activity?.viewModel?.currentTrackMode?.isNormal == true && isHandColseTrackView) {
            binding.clOperator.isVisible = true
            //支持手动展开与关闭
            if (isShowSplitting) {
                binding.tvShow.isVisible = true
                binding.imgShow.isVisible = true
                binding.tvQuite.isVisible = true
                binding.imgQuite.isVisible = true
                binding.tvPlayState.isVisible = true
                binding.imgPlayState.isVisible = true
                binding.tvQuite1.isVisible = false
                binding.imgQuite1.isVisible = false
            } else {
                binding.tvShow.isVisible = false
                binding.imgShow.isVisible = false
                binding.tvQuite.isVisible = false
                binding.imgQuite.isVisible = false
                binding.tvPlayState.isVisible = false
                binding.imgPlayState.isVisible = false
                binding.tvQuite1.isVisible = true
                binding.imgQuite1.isVisible = true
            }
        } else {
            binding.clOperator.isVisible = isShowSplitting
        }
        // The play/pause label is refreshed only when the splitting controls can be shown.
        if (isShowSplitting) {
            setPlayState(activity?.player?.isPlaying ?: false)
        }
    }

    fun setTranslationText(text: String?) {
        // 没有轨迹信息时使用默认字号
        if (trackInfo == null) {
            gradientTextView.setTextSize(if (context.isTablet()) 14f else 10f)
        }
        gradientTextView.text = text
        // Null or blank text hides the view, which makes getGradientTextHeight and
        // getTranslationTextWidth return 0.
        gradientTextView.isVisible = !text.isNullOrBlank()
    }

    init {
        initSkin()
        initListener()
        // Posted so the first animation runs after construction. At that point trackInfo is
        // usually still null, so no start delay is computed.
        safePost {
            startAnimator(activity?.player?.isPlaying == true)
        }
    }

    private fun initListener() {
        binding.tvShow.withClick(binding.imgShow) {
            callback?.invoke()
        }
        binding.tvPlayState.withClick(binding.imgPlayState) {
            activity?.player?.let {
                // An idle or ended player replays the stored track from position 0. Any other
                // state toggles between pause and play.
                when (it.playbackState) {
                    Player.STATE_IDLE,
                    Player.STATE_ENDED,
                    -> {
                        it.playAudio(trackInfo?.track_url, true, 0)
                    }
                    else -> {
                        if (it.isPlaying) {
                            it.pause()
                        } else {
                            it.play()
                        }
                    }
                }
            }
        }
        binding.tvQuite.withClick(binding.imgQuite) {
            // Both close buttons do the same thing: they mark the track as hidden and clear the
            // current play track.
            activity?.viewModel?.isHideTrack = true
            activity?.viewModel?.setCurrentPlayTrack(null)
        }
        binding.tvQuite1.withClick(binding.imgQuite1) {
            activity?.viewModel?.isHideTrack = true
            activity?.viewModel?.setCurrentPlayTrack(null)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        setPlayState(isPlaying)
        if (isPlaying) {
            startAnimator(true)
        }else {
            // Cancels a start that is still pending so the highlight does not resume after a
            // pause.
            removeCallbacks(delayedTask)
            gradientTextView.stopAnimator()
        }
    }

    override fun onPlayerError(error: Exception) {
        super.onPlayerError(error)
    }

    override fun onPlayerSpeedChanged(speed: Float) {
        super.onPlayerSpeedChanged(speed)
        // Stops the animation and restarts it, so the delay and the progress are recomputed at the
        // new speed.
        gradientTextView.stopAnimator()
        startAnimator(activity?.player?.isPlaying == true)
    }

    private fun setPlayState(isPlaying: Boolean) {
        binding.imgPlayState.isSelected = isPlaying
        binding.tvPlayState.text = if (isPlaying) "暂停" else "播放"
    }

    private fun startAnimator(isPlaying: Boolean) {
        if (activity?.viewModel?.bookDataProvider?.isShowTranslate == true) {
            val player = activity?.player
            var audioStart = 0L
            var delayTime = 0L
            trackInfo?.let {
                // A start delay applies only to tracks with long-sentence splits, and only while
                // playback is still before the first sentence's audio_start. For example, a
                // position of 1000 with audio_start 3000 gives a delay of 2000.
                if (it.hasLongSentenceSplit()) {
                    val currentPosition = player?.currentPosition ?: 0
                    audioStart =
                        trackInfo?.sentence_evaluating?.firstOrNull()?.audio_start?.toLong()
                            ?: 0L
                    if (currentPosition < audioStart) {
                        delayTime = audioStart - (currentPosition)
                    }
                }
            }
            if (isPlaying) {
                removeCallbacks(delayedTask)
                //重新计算delayTime，适配倍速。
                delayTime = (delayTime / (player?.playbackSpeed ?: 1f)).toLong()

                // Reads the player position when the task runs, not when it is posted, so the
                // progress matches the moment the animation starts.
                delayedTask = Runnable {
                    val (cp, pp) = getPosition(player, audioStart)
                    gradientTextView.startAnimator(cp, pp)
                }
                postDelayed(delayedTask, delayTime)
            } else {
                // While paused, the static progress is set only when no gap remains before
                // audio_start. Otherwise the existing progress is left unchanged.
                if (delayTime == 0L) {
                    val (cp, pp) = getPosition(player, audioStart)
                    gradientTextView.setInitProgress(cp, pp)
                }
            }
        }
    }

    private fun getPosition(player: NBPlayer?, audioStart: Long): Pair<Long, Long> {
        val cp = player?.currentPosition ?: 0
        // Returns the elapsed time past audio_start and the span from audio_start to the end, both
        // divided by speed. For example, position 5000, audioStart 3000, duration 11000 and speed
        // 2 give (1000, 4000). A position before audioStart counts as 0 elapsed.
        val oCurrentPosition = if (cp > audioStart) {
            cp - audioStart
        } else 0L
        val playbackSpeed = player?.playbackSpeed ?: 1f
        val oDuration = ((player?.duration ?: 0) - audioStart) / playbackSpeed
        return (oCurrentPosition / playbackSpeed).toLong() to oDuration.toLong()
    }

    fun getTranslationHeight(exactlyWidth: Int): Int {
        // Total height is the text height at the given width plus the operator bar height. Each
        // part contributes 0 when hidden.
        return getGradientTextHeight(exactlyWidth) + getSentenceSplittingHeight()
    }

    fun getOperatorWidth(): Int {
        return if (binding.clOperator.isVisible) {
            // Measures right before reading measuredWidth so the value reflects the bar's current
            // content.
            binding.clOperator.manualWrapMeasure()
            binding.clOperator.measuredWidth
        } else {
            0
        }
    }

    private fun getGradientTextHeight(exactlyWidth: Int): Int {
        return if (gradientTextView.isVisible) {
            // Horizontal padding is removed first, so the text is measured at the width it can
            // actually use.
            val availableWidth =
                exactlyWidth - (gradientTextView.paddingLeft + gradientTextView.paddingRight)
            gradientTextView.manualWrapMeasure(availableWidth)
            gradientTextView.measuredHeight
        } else {
            0
        }
    }

    fun getTranslationTextWidth(): Int {
        return if (gradientTextView.isVisible) {
            gradientTextView.manualWrapMeasure()
            gradientTextView.measuredWidth
        } else {
            0
        }
    }

    /**
     * 拆分句子的高度
     */
    fun getSentenceSplittingHeight(): Int {
        return if (binding.clOperator.isVisible) {
            binding.clOperator.manualWrapMeasure()
            binding.clOperator.measuredHeight
        } else 0
    }

    fun supportScrolling(usableSpace: Int) {
        // Passes the available space straight to the gradient text view.
        gradientTextView.supportScrolling(usableSpace)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added only while the view is attached. onDetachedFromWindow removes it
        // and cancels any pending start, so player callbacks never reach a detached view.
        activity?.player?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activity?.player?.removeListener(this)
        removeCallbacks(delayedTask)
    }

}
