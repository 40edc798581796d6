/*
 * Shows the outcome of one spoken-evaluation attempt as a card that slides in from the bottom,
 * with the score, the fluency, integrity and accuracy percentages, the marked-up text, playback of
 * the recording, and buttons to retry, close or move to the neighbouring follow-read track.
 * initView wires the buttons and disables previous or next when the current track sits at either
 * end of the page's track list. initData then fills in the scores and picks button icons, reading
 * ivNext.isEnabled as initView left it, so initView must run first. The shared player registers
 * this component as its listener on first use, so that playback ending resets the record
 * animation, and release unregisters it.
 */
package com.renvatec.sdk.componentui.component.follow

import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.media3.common.Player
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.helper.getFollowConst
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.componentui.component.BaseBindingComponent
import com.renvatec.sdk.componentui.databinding.PdpLayoutSingleEvaluationResultComponentBinding
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.componentui.util.BookUtil
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.nb_tools.showToast
import com.renvatec.sdk.nb_tools.nextElement
import com.renvatec.sdk.nb_tools.previousElement
import com.renvatec.sdk.nb_tools.invisible
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.media.NBPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.EvalResult
import com.valletix.xs_evaluatekit.data.EvaluationCoreType
import com.valletix.xs_evaluatekit.data.EvaluationData
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * trackMode decides whether the navigation button group is shown; hostViewModel may be null, in
 * which case closing skips the exit-evaluation call.
 */
open class PdpSingleEvaluationResultComponent(
    private val evaluationData: EvaluationData,
    private val hostViewModel: PdpFollowReciteViewModel?,
    private val trackMode: TrackMode,
    override val componentType: ComponentType,
) : BaseBindingComponent<PdpLayoutSingleEvaluationResultComponentBinding>(), PlayerListener {
    /**
     * Lazy, so the listener is only attached on first access; release also touches this, so an
     * unused player is resolved there just to add and then remove the listener.
     */
    private val player: NBPlayer by lazy {
        activity.normalPlayer.apply {
            addListener(this@PdpSingleEvaluationResultComponent)
        }
    }
    /**
     * A null result means the evaluation failed; initData then shows evaluationError's description
     * instead of the score group.
     */
    private val result: EvalResult? by lazy {
        evaluationData.evaluationResult
    }
    /**
     * False only for the ENGLISH_NSP and ENGLISH_ALPHA evaluation types, where the clScore block
     * is hidden.
     */
    private val showFluency: Boolean by lazy {
        evaluationData.evaluationType != EvaluationCoreType.ENGLISH_NSP && evaluationData.evaluationType != EvaluationCoreType.ENGLISH_ALPHA
    }


    override fun initView() {
        // Kept invisible until show runs, so the card does not flash in place before its entrance
        // animation; posting defers the sound and show to a later pass of the view's message
        // queue.
        binding.root.invisible()
        binding.root.post {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            show()
        }

        // Recite mode hides the whole button group.
        binding.groupBtn.let {
            if (trackMode.isRecite) it.gone()
            else it.visible()
        }
        binding.clScore.visibility = if (showFluency) View.VISIBLE else View.GONE
        val allTrackList = getAllFollowTrackList()
        // With no track list, previous and next both stay enabled; the neighbours are looked up by
        // matching trackId against track_id.
        allTrackList?.let {
            val track = it.firstOrNull { t -> t.track_id == evaluationData.trackId }
            var next = it.nextElement(track)
            if (next == null) {
                binding.ivNext.isEnabled = false
                binding.ivNext.setImageResource(R.drawable.pdp_evaluation_next_disable)
            }
            var pre = it.previousElement(track)
            if (pre == null) {
                binding.ivPrevious.isEnabled = false
                binding.ivPrevious.setImageResource(R.drawable.pdp_evaluation_pre_disable)
            }
        }

        binding.ivClose.clickScaleEffect()
        binding.ivPlayRecord.clickScaleEffect()
        binding.ivRetry.clickScaleEffect()
        binding.ivNext.clickScaleEffect()
        binding.ivPrevious.clickScaleEffect()
        binding.ivClose.clickScaleEffect()

        binding.ivClose.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            hide()
        }
        binding.ivPlayRecord.limitFastClick {
            // The recording path prefers localpath, falls back to audiopath, and ends up empty
            // when neither exists; a running frame animation is treated as "currently playing", so
            // a tap toggles playback off.
            val anim = binding.ivPlayRecord.drawable as? AnimationDrawable
            val path = evaluationData.evaluationResult?.localpath
                ?: evaluationData.evaluationResult?.audiopath.orEmpty()
            if (anim?.isRunning == true) {
                stopRecordAnimation()
                player.stop()
            } else {
                // An empty path shows a toast and returns before the animation or player start.
                if (path.isEmpty()) {
                    "音频文件不存在,请重新${getFollowConst(viewModel.initRepo.engineType)}".showToast()
                    return@limitFastClick
                }
                anim?.start()
                player.playAudio(path)
            }
        }

        // The detail text is rendered with the subject's English flag and the text type, which
        // together choose how setWorld lays it out.
        binding.tvResult.setWorld(
            result?.detail.orEmpty(),
            viewModel.initRepo.subject.isEnglish(),
            evaluationData.textType
        )
        // Re-enters evaluation for the same track, passing true as the second argument, unlike the
        // calls in followNext and followPrevious.
        binding.ivRetry.limitFastClick {
            val track = getAllFollowTrackList()?.firstOrNull { it.track_id == evaluationData.trackId }
            viewModel.enterFollowEvaluation(track, true)
        }
        binding.ivPrevious.limitFastClick {
            followPrevious()
        }
        binding.ivNext.limitFastClick {
            followNext()
        }
        binding.ivRetry.setSkinImage(R.drawable.pdp_evaluation_retry_icon)
        binding.ivClose.setSkinImage(R.drawable.pdp_ic_close)
        binding.roundBg?.setBorderColor(
            ResourcesUtil.getSkinColor(
                context,
                R.color.pdp_follow_longSentence_bg_board
            )
        )
        binding.clContainer.setBorderColor(
            ResourcesUtil.getSkinColor(
                context,
                R.color.pdp_follow_longSentence_bg_board
            )
        )
    }

    protected open fun getAllFollowTrackList(): List<TrackInfo>? {
        return viewModel.currentBookPage?.getAllFollowReadTrackInfoList()
    }

    /**
     * If the next track already has a followScore, its stored result is shown instead of starting
     * a new attempt; at the last track next is null and that null is passed on to
     * enterFollowEvaluation.
     */
    protected open fun followNext() {
        val allTrackList = getAllFollowTrackList() ?: return
        val track = allTrackList.firstOrNull { it.track_id == evaluationData.trackId }
        val next = allTrackList.nextElement(track)
        if (next?.followScore != null) {
            viewModel.showTrackEvaluationResult(next)
        } else {
            viewModel.enterFollowEvaluation(next)
        }

    }

    /**
     * Mirror of followNext for the preceding track, including passing null when the current track
     * is first.
     */
    protected open fun followPrevious() {
        val allTrackList = getAllFollowTrackList() ?: return
        val track = allTrackList.firstOrNull { it.track_id == evaluationData.trackId }
        val pre = allTrackList.previousElement(track)
        if (pre?.followScore != null) {
            viewModel.showTrackEvaluationResult(pre)
        } else {
            viewModel.enterFollowEvaluation(pre)
        }

    }

    override fun initData() {
        viewModelStatusListener()
        if (result == null) {
            binding.tvErrorDesc.visible()
            binding.tvErrorDesc.text = evaluationData.evaluationError?.desc
            binding.groupScore.gone()
        } else {
            binding.tvErrorDesc.gone()
            binding.groupScore.visible()
            // The score is truncated, not rounded: 85.7 becomes 85, and a missing score becomes 0;
            // the same integer picks the text colour for both the number and its unit.
            var score = result?.score?.toInt() ?: 0
            binding.tvScore.text = score.toString()
            var color = BookUtil.getScoreColor(score)
            binding.tvScore.setTextColor(color)
            binding.tvScoreUnit.setTextColor(color)

            // Scores above 80 switch to the re-follow and highlighted next icons
            if (score > 80) {
                // Example: a score of 81 takes this branch, so retry becomes the re-follow icon at
                // 40dp and an enabled next grows to 50dp; a score of exactly 80 takes the else
                // branch, where retry is 50dp and next is 40dp.
                binding.ivRetry.setImageResource(R.drawable.pdp_ic_refollow)
                binding.ivRetry.apply {
                    var lp = layoutParams
                    lp.height = context.getPxWithDp(com.renvatec.sdk.sdk_rj.R.dimen.nbsdk_dp_40)
                    layoutParams = lp
                }
                if (binding.ivNext.isEnabled) {
                    binding.ivNext.setSkinImage(R.drawable.pdp_follow_next_hight_score)
                    binding.ivNext.apply {
                        layoutParams = layoutParams.apply {
                            height = context.getPxWithDp(com.renvatec.sdk.sdk_rj.R.dimen.nbsdk_dp_50)
                        }
                    }
                } else {
                    // A disabled next keeps the disabled icon even on a high score, since initView
                    // already set isEnabled from the track position.
                    binding.ivNext.setImageResource(R.drawable.pdp_evaluation_next_disable)
                    binding.ivNext.apply {
                        var lp = layoutParams
                        lp.height = context.getPxWithDp(com.renvatec.sdk.sdk_rj.R.dimen.nbsdk_dp_40)
                        layoutParams = lp
                    }
                }
            } else {
                binding.ivRetry.setSkinImage(R.drawable.pdp_evaluation_retry_icon)
                binding.ivRetry.apply {
                    var lp = layoutParams
                    lp.height = context.getPxWithDp(com.renvatec.sdk.sdk_rj.R.dimen.nbsdk_dp_50)
                    layoutParams = lp
                }
                if (binding.ivNext.isEnabled) {
                    binding.ivNext.setImageResource(R.drawable.pdp_evaluation_next_icon)
                } else {
                    binding.ivNext.setImageResource(R.drawable.pdp_evaluation_next_disable)
                }
                binding.ivNext.apply {
                    var lp = layoutParams
                    lp.height = context.getPxWithDp(com.renvatec.sdk.sdk_rj.R.dimen.nbsdk_dp_40)
                    layoutParams = lp
                }
            }
        }
        // These run even when result is null, so a failed evaluation shows "0%" in each field.
        binding.tvFluency.text = "${result?.fluency?.toInt() ?: 0}%"
        binding.tvIntegrity.text = "${result?.integrity?.toInt() ?: 0}%"
        binding.tvAccuracy.text = "${result?.pron?.toInt() ?: 0}%"
    }

    /**
     * Follow-track and score-track clicks slide the card out and remove it directly, without
     * hide(), so the player is not stopped and exitEvaluation is not called; a click on the empty
     * track container goes through hide() instead.
     */
    private fun viewModelStatusListener() {
        val followTrackClickFlow = viewModel.followTrackClickFlow
        launch {
            followTrackClickFlow.collect {
                AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.root, animationDuration) {
                    removeSelf()
                }
            }
        }
        val trackContainerEmptyClickFlow = viewModel.trackContainerEmptyClickFlow
        launch {
            trackContainerEmptyClickFlow.collect {
                hide()
            }
        }
        val scoreTrackClickFlow = viewModel.scoreTrackClickFlow
        launch {
            scoreTrackClickFlow.collect {
                AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.root, animationDuration) {
                    removeSelf()
                }
            }
        }
    }

    override fun onPlayerStateChanged(playbackState: Int) {
        // Idle and ended both mean playback is over, so the play icon animation is reset; other
        // states leave it running.
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
            stopRecordAnimation()
        }
    }

    private fun stopRecordAnimation() {
        val anim = binding.ivPlayRecord.drawable as? AnimationDrawable
        anim?.apply {
            stop()
            // Returning to frame 0 makes the icon look static again instead of freezing
            // mid-animation.
            selectDrawable(0)
        }
    }

    override fun show() {
        super.show()
        binding.root.visible()
        AnimationHelper.showAlphaTranslateFromBottomAnimate(binding.root, animationDuration)
    }

    /**
     * Stops any playback and its animation before sliding out; removal and the host's
     * exitEvaluation(true) only happen once the exit animation completes.
     */
    override fun hide() {
        super.hide()
        if (player.isPlaying) {
            stopRecordAnimation()
            player.stop()
        }
        AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.root, animationDuration) {
            removeSelf()
            hostViewModel?.exitEvaluation(true)
        }
    }

    /**
     * Consumes back presses only while the card is shown, closing it through hide.
     */
    override fun onBackPressed(): Boolean {
        if (isShown()) {
            hide()
            return true
        }
        return false
    }


    /**
     * Unregisters from the shared player so later state changes no longer reach this removed
     * component.
     */
    override fun release() {
        super.release()
        player.removeListener(this)
    }

    companion object {
        /**
         * Defaults to follow-reading mode, and always tags the instance as an EVALUATION_RESULT
         * component.
         */
        fun getInstance(
            evaluationData: EvaluationData,
            hostViewModel: PdpFollowReciteViewModel?,
            trackMode: TrackMode = TrackMode.FOLLOW_READING
        ): IComponent {
            return PdpSingleEvaluationResultComponent(
                evaluationData,
                hostViewModel,
                trackMode,
                ComponentType.EVALUATION_RESULT
            )
        }
    }
}
