/*
 * An overlay panel that drives one speech evaluation round. It reacts to states from the host view
 * model's evaluation flow, shows a pre-evaluation countdown, and then records for the evaluation's
 * duration while the ring and both volume animations play. The countdown `timer` hands over to
 * `startEvaluationAnimation` either when it finishes or when it is cancelled with
 * `TIMER_CANCEL_TAG`. A plain cancel ends it silently. The `cancelEvaluation` flag decides whether
 * hiding also cancels the evaluation in the view model, and it stays set until the hide animation
 * completes.
 */
package com.renvatec.sdk.componentui.component.follow

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.bookreader.helper.getFollowConst
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.componentui.component.BaseBindingComponent
import com.renvatec.sdk.componentui.component.BaseComponent
import com.renvatec.sdk.componentui.databinding.PdpLayoutEvaluationComponentBinding
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.nb_tools.NBTimer
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.invisible
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.EvaluationData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PdpEvaluationComponent private constructor(
    val hostViewModel: PdpFollowReciteViewModel?,
    private val evalData: EvaluationData?,
    override val componentType: ComponentType?
) : BaseBindingComponent<PdpLayoutEvaluationComponentBinding>(), DefaultLifecycleObserver {

    /**
     * Countdown job from `countdownEvaluation`; it is not cleared to null when it ends, so once a
     * countdown has run, a countdown click cancels it with the tag.
     */
    var timer: Job? = null
    /**
     * Current evaluation target; it starts as the constructor value and is replaced by
     * `StartCountDown`, `RestartEvaluate` and `ShowEvaluationResult` states.
     */
    var evaluationData: EvaluationData? = evalData
    /**
     * When true, `hide` also cancels the evaluation, and `startEvaluationAnimation` refuses to
     * start until the hide animation resets the flag.
     */
    private var cancelEvaluation = false
    /**
     * Timer for the recording duration; it is cancelled before a new one starts, so only one is
     * kept.
     */
    private var evaluationJob: Job? = null
    /**
     * Countdown in milliseconds used in recite mode; `countdownEvaluation` zeroes it after use,
     * and `restartEvaluation` sets it again.
     */
    var initCountDown: Long = 3000L

    /**
     * Computed once from the constructor data, not from `evaluationData`: with no data it shows a
     * waiting text, otherwise a tap-the-mic prompt.
     */
    private val initTips: String by lazy {
        if (evalData == null) {
            "等待录音"
        } else {
            "点击话筒开始${getFollowConst(viewModel.initRepo.engineType)}"
        }
    }

    override fun initView() {
        // Starts invisible so the posted `show` can fade and slide it in from the bottom after
        // layout.
        binding.root.invisible()
        adaptSkin()
        setClick()
        binding.root.post {
            if (binding.root.visibility != View.VISIBLE) {
                show()
            }
        }
        binding.tvTips.text = initTips
    }

    /**
     * The volume animations are loaded only when the skin supplies the asset; otherwise both views
     * keep whatever they had.
     */
    private fun adaptSkin() {
        ResourcesUtil.getSkinAssets(
            context,
            "lottie_evaluation_volume/voice_lottie.json"
        )?.let { assets ->
            binding.lottieLeft.setAnimationFromJson(assets, null)
            binding.lottieRight.setAnimationFromJson(assets, null)
        }

        binding.ivMic.setSkinImage(R.drawable.pdp_evaluation_mic)
        binding.ivMic.setBackgroundColor(
            ResourcesUtil.getSkinColor(context, R.color.pdp_eval_mic_bg_color)
        )
        binding.evaluationCountdownRing.setProgressColor(
            ResourcesUtil.getSkinColor(context, R.color.pdp_main_color)
        )

        binding.tvExit.setImageDrawable(
            ResourcesUtil.getSkinDrawable(context, R.drawable.pdp_evaluation_exit)
        )


    }

    private fun setClick() {
        binding.tvExit.clickScaleEffect()
        binding.tvExit.limitFastClick {
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            // Setting the flag before `hide` makes the exit also cancel the evaluation in the view
            // model.
            cancelEvaluation = true
            hide()
        }
        binding.ivMic.limitFastClick(1000L) {
            // While recording, a mic tap stops recording; otherwise it restarts track playback,
            // which leads to a new countdown. With no data, the tap does nothing.
            if (isEvaluation()) {
                hostViewModel?.stopEvaluation()
            } else {
                evaluationData?.let {
                    hostViewModel?.startEvaluationPlayTrack(it, true)
                }
            }
        }

        // 背诵模式下倒计时不可点击
        binding.tvCountdown.isEnabled = !viewModel.currentTrackMode.isRecite

        // With no countdown job yet, this starts recording at once; otherwise a tagged cancel
        // makes the completion handler start it, skipping the remaining seconds.
        binding.tvCountdown.limitFastClick {
            if (timer == null) {
                startEvaluationAnimation()
            } else {
                timer?.cancel(CancellationException(TIMER_CANCEL_TAG))
            }
        }
    }

    override fun initData() {
        // Registers for `onStop` so that going to the background cancels and hides the panel.
        activity.lifecycle.addObserver(this)
        hostViewModel?.evaluationStateFlow?.let { flow ->
            launch {
                flow.collect {
                    if (it is EvaluationState.EvaluationSuccess) {
                        // In follow mode, a success without an evaluation id closes the panel;
                        // other follow successes re-enable the mic for another try, and recite
                        // successes change nothing here.
                        if (it.evaluationData?.evaluationId == null && viewModel.currentTrackMode.isFollow) {
                            hide()
                        } else if (viewModel.currentTrackMode.isFollow) {
                            binding.ivMic.isEnabled = true
                            binding.tvTips.text =
                                "点击话筒再次${getFollowConst(viewModel.initRepo.engineType)}"
                        }
                    } else if (it is EvaluationState.EvaluationFail) {
                        hide()
                    } else if (it is EvaluationState.StartPlayTrack) {
                        // An untagged cancel ends any running countdown without starting
                        // recording.
                        timer?.cancel()
                        binding.ivMic.isEnabled = true

                        val countDown: Long = if (viewModel.currentTrackMode.isRecite) {
                            initCountDown
                        } else {
                            it.data.evaluationCountdown
                        }
                        if (countDown > 0) {
                            binding.tvCountdown.visible()
                            // The countdown shows whole seconds, for example 3000 ms shows "3"; a
                            // zero or negative countdown leaves the label as it was.
                            binding.tvCountdown.text = ((countDown / 1000).toInt()).toString()
                        }

                        if (viewModel.currentTrackMode.isFollow) {
                            binding.tvTips.text =
                                "点击话筒立即开始${getFollowConst(viewModel.initRepo.engineType)}"
                        }

                    } else if (it is EvaluationState.StartCountDown || it is EvaluationState.RestartEvaluate) {
                        evaluationData = it.evaluationData
                        countdownEvaluation()
                        if (viewModel.currentTrackMode.isFollow) {
                            binding.tvTips.text =
                                "点击话筒立即开始${getFollowConst(viewModel.initRepo.engineType)}"
                        }
                    } else if (it is EvaluationState.StopEvaluation) {
                        stopEvaluationAnimation()
                    } else if (it is EvaluationState.ShowEvaluationResult) {
                        evaluationData = it.data
                        // This disables the mic, so the next line re-enables it afterwards for a
                        // retry.
                        stopEvaluationAnimation()
                        binding.ivMic.isEnabled = true
                    } else if (it is EvaluationState.Evaluating) {
                        binding.tvTips.text = "点击结束录音"
                    }
                }
            }
        }


    }

    /**
     * For a restart, it cancels the evaluation without hiding, stores `duration` for the recite
     * countdown and replays the track. Otherwise a tagged cancel skips straight to recording.
     */
    fun restartEvaluation(isRestart: Boolean, duration: Long = 3000L) {

        if (isRestart) {
            hostViewModel?.cancelEvaluation(false)
            evaluationData?.let {
                initCountDown = duration
                hostViewModel?.startEvaluationPlayTrack(it)
            }
        } else {
            timer?.cancel(CancellationException(TIMER_CANCEL_TAG))
        }


    }

    override fun onStop(owner: LifecycleOwner) {
        NBLog.d(TAG, "进入后台，退出评测状态")
        cancelEvaluation = true
        hide()
    }

    override fun show() {
        binding.root.visible()
        AnimationHelper.showAlphaTranslateFromBottomAnimate(
            binding.root,
            animationDuration
        )
    }

    /**
     * The flag is read now but reset only after the animation finishes and the panel is removed.
     */
    override fun hide() {
        stopEvaluationAnimation()
        if (cancelEvaluation) {
            hostViewModel?.cancelEvaluation()
        }
        AnimationHelper.hideAlphaTranslateToBottomAnimate(
            binding.root,
            BaseComponent.animationDuration
        ) {
            removeSelf()
            cancelEvaluation = false
        }
    }

    /**
     * The back press is consumed only while the panel is shown, and it cancels the evaluation like
     * the exit button.
     */
    override fun onBackPressed(): Boolean {
        return if (isShown()) {
            cancelEvaluation = true
            hide()
            true
        } else {
            false
        }
    }

    override fun release() {
        super.release()
        activity.lifecycle.removeObserver(this)
        // Passes false, as `restartEvaluation` does, when the panel is released.
        hostViewModel?.cancelEvaluation(false)
    }

    /**
     * Returns early without data. The previous animations and timers are stopped first, so a
     * restart never leaves two countdowns running.
     */
    fun countdownEvaluation() {
        evaluationData ?: return
        stopEvaluationAnimation()

        // Only recite mode with `isNotV3orV4` uses the stored countdown; for example, 3000 runs
        // one countdown of 3000, and later rounds use 0 unless `restartEvaluation` sets it again.
        val countdown: Long = if (viewModel.currentTrackMode.isRecite && viewModel.isNotV3orV4) {
            initCountDown
        } else {
            evaluationData!!.evaluationCountdown
        }
        if (countdown > 0) {
            binding.tvCountdown.visible()
        }
        //置为 0
        initCountDown = 0L
        hostViewModel?.startCountDownAnimation()
        timer = NBTimer.startTimer(
            this,
            countdown,
            0L,
            1000L,
            1000L
        ) {
            onTick = { countDownTime ->
                binding.tvCountdown.text = "${countDownTime / 1000}"
            }
            onFinish = {
                startEvaluationAnimation()
            }
        }
        // Only a cancel carrying the tag starts recording; the plain cancels in
        // `stopEvaluationAnimation` and for `StartPlayTrack` do not.
        timer?.invokeOnCompletion {
            if (it is CancellationException
                && it.message == TIMER_CANCEL_TAG
            ) {
                startEvaluationAnimation()
            }
        }
    }

    private fun isEvaluation(): Boolean {
        NBLog.d(TAG, "isEvaluation ${hostViewModel?.currentEvaluationState}")
        return hostViewModel?.currentEvaluationState is EvaluationState.Evaluating
    }

    fun startEvaluationAnimation() {
        // Nothing starts without data or while a cancelling hide is in progress.
        if (evaluationData == null || cancelEvaluation) {
            return
        }
        binding.ivMic.isEnabled = true

        hostViewModel?.startEvaluation(evaluationData!!, viewModel.initRepo.subject)
        binding.tvCountdown.gone()
        binding.evaluationCountdownRing.startCountDown(evaluationData!!.evaluationDuration)
        binding.lottieLeft.playAnimation()
        binding.lottieRight.playAnimation()
        evaluationJob?.cancel()
        // When the evaluation duration runs out, this timer asks the view model to stop recording.
        evaluationJob = NBTimer.startTimer(
            this,
            evaluationData!!.evaluationDuration,
            0L,
            1000,
            0
        ) {
            onFinish = {
                hostViewModel?.stopEvaluation()
            }
        }
    }

    /**
     * Resets the panel to idle: the mic is disabled and the initial tip is restored, and callers
     * that allow a retry re-enable the mic afterwards.
     */
    fun stopEvaluationAnimation() {
        binding.evaluationCountdownRing.stopCountDown()
        binding.lottieLeft.cancelAnimation()
        binding.lottieRight.cancelAnimation()
        binding.tvCountdown.gone()
        binding.ivMic.isEnabled = false
        binding.tvTips.text = initTips
        timer?.cancel()
        evaluationJob?.cancel()
    }

    companion object {
        const val TIMER_CANCEL_TAG = "clickForCancel"
        /**
         * The only way to build the component; with the defaults, there is no data until a
         * countdown state supplies it.
         */
        fun getInstance(
            hostViewModel: PdpFollowReciteViewModel?,
            componentType: ComponentType? = null,
            evalData: EvaluationData? = null
        ): PdpEvaluationComponent {
            return PdpEvaluationComponent(
                hostViewModel, evalData, componentType
            )
        }
    }

}
