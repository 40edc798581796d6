/*
 * Runs the follow-reading screen over a book page: a bottom bar with next and score buttons, plus
 * child components for evaluation, sentence lists and results that it opens in response to
 * view-model flows. A track click on followTrackClickFlow opens the evaluation panels, and the
 * host's evaluationStateFlow then drives playback of the original audio, either the whole track or
 * one sentence slice, on the activity's shared normalPlayer. Two fields are shared across these
 * paths: playingEvaluation records which evaluation the current playback belongs to until a result
 * is posted, and timer holds the progress check that ends slice playback. initView sets up the
 * layout, starts every collector through initObserver, and registers this component on
 * normalPlayer so that the player callbacks can finish a pending evaluation.
 */
package com.renvatec.sdk.componentui.component.follow

import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.sdk.bookreader.activity.printerType
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.Evaluation
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.helper.getFollowConst
import com.renvatec.sdk.bookreader.service.ICustomComponentService
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.componentui.component.PdpBaseFollowReciteComponent
import com.renvatec.sdk.componentui.component.PdpScoresComponent
import com.renvatec.sdk.componentui.databinding.PdpLayoutFollowComponentBinding
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.nb_tools.customEnable
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.isAllScreenDevice
import com.renvatec.sdk.nb_tools.launchAndCollectIn
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.nb_tools.media.core.IMediaPlayer
import com.renvatec.sdk.nb_tools.media.core.PlayerListener
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.EvaluationData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 跟读组件
 */
open class PdpFollowComponent : PdpBaseFollowReciteComponent<PdpLayoutFollowComponentBinding>(),
    PlayerListener {

    override val componentType = ComponentType.FOLLOW
    /**
     * Progress-check job for slice playback; playTrack and playSplitTrack cancel it before
     * starting, so at most one check from these paths runs at a time.
     */
    private var timer: Job? = null
    /**
     * Set just before the original audio of an evaluation starts playing; while non-null, the end
     * or failure of that playback still has to post ShowEvaluationResult.
     */
    private var playingEvaluation: Pair<Boolean, EvaluationData>? = null //<是否是重新评测,评测内容>
    /**
     * Mirrors followReciteEnableFlow; onBackPressed uses it to choose between closing the reader
     * and returning to the book.
     */
    private var isInitialize = false

    companion object {
        /**
         * Loaded once for the class; getInstance lets this service supply a per-engine component
         * and falls back to this class when there is no service or it returns null.
         */
        private val componentService =
            AutoServiceHelper.loadFirst(ICustomComponentService::class.java)

        fun getInstance(engineType: String): IComponent =
            componentService?.getCustomFollowComponent(engineType) ?: PdpFollowComponent()
    }

    override fun initView() {
        binding.root.setOnClickListener(null) //防止穿透点击
        super.initView()
        binding.ivTopTag.setSkinImage(R.drawable.pdp_follow_reading_top_tag)
        // In landscape the bottom container and shadow take skin colors and the shadow is as wide
        // as the page's left padding; in portrait both stay transparent.
        binding.includeInteract.clBottomContainer.setBackgroundColor(if (viewModel.isLandscape()) ResourcesUtil.getSkinColor(context, R.color.pdp_follow_slide_color) else Color.TRANSPARENT)
        updateHelperMargin(binding.includeInteract)
        binding.includeInteract.viewShadow.setBackgroundColor(if (viewModel.isLandscape()) ResourcesUtil.getSkinColor(context, R.color.color_book_shadow) else Color.TRANSPARENT)
        // The top spacer is collapsed to zero height only on full-screen portrait devices;
        // landscape keeps it.
        if (viewModel.isLandscape()) {
            binding.includeInteract.viewShadow.apply {
                layoutParams = layoutParams.apply {
                    width = viewModel.bookItemPaddingLeft
                }
            }
        } else if (context.isAllScreenDevice()) {
            binding.topSpace.apply {
                layoutParams = layoutParams.apply {
                    height = 0
                }
            }
        }

        binding.ivTopTag.clickScaleEffect()

        // The label is the engine's follow-reading word followed by "score", so it matches the
        // title of the score component opened by showScoreComponent.
        initBottom(binding.includeInteract, "${getFollowConst(viewModel.initRepo.engineType)}成绩")

        binding.includeInteract.ivScore.limitFastClick {
            showScoreComponent()
        }

        initObserver()
        // Without this listener, onIsPlayingChanged and onPlayerError would never post the result
        // of a finished playback.
        activity.normalPlayer.addListener(this)
    }

    open fun showScoreComponent() {
        addChildComponent(
            binding.root,
            PdpScoresComponent.getInstance(
                TrackMode.FOLLOW_READING,
                "${getFollowConst(viewModel.initRepo.engineType)}成绩",
                binding.root
            )
        )
    }

    /**
     * The score button is enabled only if at least one stored evaluation of this page has a
     * result; the loop leaves the coroutine at the first match, and a null list or all-null
     * results keep it disabled.
     */
    override fun initData() {
        super.initData()
        binding.includeInteract.ivScore.customEnable(false)
        launch {
            viewModel.getPageTrackFollowEvaluationFromDB(null)?.forEach {
                if (it.evaluationResult != null) {
                    binding.includeInteract.ivScore.customEnable(true)
                    return@launch
                }
            }
        }
    }

    override fun show() {
        super.show()
        binding.root.visible()
        binding.root.isClickable = false
        // Checking visibility keeps repeated show calls from replaying the entrance animation.
        if (binding.ivTopTag.visibility != View.VISIBLE)
            AnimationHelper.showAlphaTranslateFromTopAnimate(
                binding.ivTopTag,
                animationDuration
            ) {
            }
        showBottomButton()
    }

    private fun initObserver() {
        viewModel.followTrackClickFlow.launchAndCollectIn(this) {
            it?.let {
                val evaluationDataList = hostViewModel?.createEvaluationData(
                    it,
                    viewModel.initRepo.subject,
                    TrackMode.FOLLOW_READING,
                    bookDataProvider.isFollowBeforePlay
                )
                // The list is also null when hostViewModel is null; in that case nothing opens and
                // the bottom buttons stay as they are.
                if (evaluationDataList.isNullOrEmpty()) {
                    NBLog.d(
                        context.printerType(),
                        TAG,
                        "跟读点击track后创建评测数据为空"
                    )
                    return@launchAndCollectIn
                }

                // The overview gets the first data only for multi-sentence tracks: with 3 items it
                // gets item 0 and a sentence list follows; with 1 item it gets null and the
                // single-evaluation component follows.
                addChildComponent(
                    binding.root,
                    PdpEvaluationComponent.getInstance(
                        hostViewModel,
                        ComponentType.EVALUATION_FOLLOW,
                        if (evaluationDataList.size > 1) evaluationDataList.first() else null
                    )
                )

                if (evaluationDataList.size == 1)
                    addChildComponent(
                        binding.root,
                        PdpSingleEvaluationComponent.getInstance(evaluationDataList.first(), hostViewModel)
                    )
                else
                    addChildComponent(
                        binding.root,
                        getSentenceComponent(evaluationDataList)
                    )
                hideBottomButton()
            }
        }

        hostViewModel.showMainStateFlow.launchAndCollectIn(this) {
            if (it) show()
        }

        hostViewModel.evaluationStateFlow.launchAndCollectIn(this) {
            when (it) {
                is EvaluationState.StartPlayTrack -> {
                    // Each new playback first clears the pending evaluation, so stopPlayTrack and
                    // onPlayerError only report for playback started by this same StartPlayTrack.
                    playingEvaluation = null
                    // Pairs the page's follow track whose track_id matches trackId (null if none)
                    // with the data; the !! throws if the state carries no evaluationData.
                    val followTrack = it.evaluationData!!.let { data ->
                        viewModel.currentBookPage?.getAllFollowReadTrackInfoList()?.find { followTrack ->
                            data.trackId == followTrack.track_id
                        } to data
                    }
                    val isReplay = it.isRestart
                    followTrack.let { (track, data) ->
                        if (data.evaluationCountdown > 0L && track != null) {
                            if (data.evaluationId != null) {
                                if (isReplay)
                                    viewModel.onEvent(PDPSDKEvent.FollowSplitEvaluationAgain(data))
                                else
                                    viewModel.onEvent(PDPSDKEvent.FollowSplitEvaluation(data))
                                // Sets the slice end on the stored sentence: the next sentence's
                                // audio_start minus 100, or the track length for the last one.
                                // With starts 0, 2500 and 6000, index 1 ends at 5900; the last
                                // sentence of an 8.2 track ends at 8200.
                                val evaluation =
                                    track.sentence_evaluating?.indexOfFirst { evaluation ->
                                        evaluation.id == data.evaluationId
                                    }?.takeIf { index -> index >= 0 }?.let { index ->
                                        track.sentence_evaluating?.get(index)?.apply {
                                            audio_end = track.sentence_evaluating?.getOrNull(
                                                index + 1
                                            )?.audio_start?.toLong()?.minus(100)
                                                ?: (track.track_duration * 1000).toLong()
                                        }
                                    }
                                // If no sentence has this evaluationId, nothing plays and
                                // playingEvaluation stays null, so playback posts no result.
                                evaluation?.let { e ->
                                    playingEvaluation = isReplay to data
                                    playSplitTrack(
                                        track,
                                        e
                                    )
                                }
                            } else {
                                playingEvaluation = isReplay to data
                                playTrack(track)
                            }
                        }
                    }
                    // 原声播放的同时开始评测倒计时（倒计时时长即原声时长）
                    if (isReplay) hostViewModel.restartEvaluation(it.data)
                    else hostViewModel.startEvaluationCountingDown(it.data)
                }

                is EvaluationState.Evaluating -> {
                    // Once recording starts the original audio must stop; stopPlayTrack also posts
                    // any result still pending.
                    stopPlayTrack()
                }

                is EvaluationState.EvaluationSuccess -> {
                    // Scoring runs only when the page has follow tracks; the updated track is both
                    // shown and saved, which is why the score button can then be enabled.
                    viewModel.currentBookPage?.getAllFollowReadTrackInfoList()?.let { trackInfoList ->
                        val trackInfo = hostViewModel?.calculateEvaluationScore(
                            trackInfoList, it.data,
                            TrackMode.FOLLOW_READING
                        )
                        viewModel.updateEvaluationTrack(trackInfo)
                        viewModel.saveTrackFollowEvaluationToDB(
                            trackInfo?.bookPage,
                            trackInfo,
                            it.data
                        )
                        binding.includeInteract.ivScore.customEnable(true)
                    }
                    // Only whole-track evaluations, those without an evaluationId, open a result
                    // component at this point.
                    if (it.evaluationData?.evaluationId == null) {
                        addChildComponent(
                            binding.root,
                            getSingleResultComponent(it.data, true)
                        )
                        binding.root.isClickable = false
                    }
                }

                is EvaluationState.EvaluationFail -> {
                    addChildComponent(
                        binding.root,
                        getSingleResultComponent(it.data)
                    )
                }

                is EvaluationState.ShowEvaluationResult -> {
                    stopPlayTrack()
                }

                is EvaluationState.CancelEvaluate -> {
                    // Cancelling stops the original audio and brings the follow screen back.
                    stopPlayTrack()
                    show()
                }
                else -> {}
            }
        }

        viewModel.componentLifecycleFlow.launchAndCollectIn(this) {
            // While the score component is open (second is true) the bottom buttons are hidden;
            // they return when it closes.
            if (it.first.componentType == ComponentType.EVALUATION_SCORES) {
                if (it.second)
                    hideBottomButton()
                else
                    showBottomButton()
            }
        }

        viewModel.followReciteEnableFlow.launchAndCollectIn(this) {
            isInitialize = it
        }

        viewModel.scoreTrackClickFlow.launchAndCollectIn(this) {
            if (it == null) {
                NBLog.e(
                    context.printerType(),
                    TAG,
                    "有分数的track点击后track为空"
                )
            } else {
                // Looks up the stored results for the clicked track: one result opens a single
                // result view, several open the overview on the first plus a sentence list, for
                // example 4 results give both components.
                val evaluationDataList = viewModel.getTrackFollowEvaluationFromDB(listOf(it))
                if (evaluationDataList.isNullOrEmpty()) {
                    NBLog.e(
                        context.printerType(),
                        TAG,
                        "有分数的track点击后评测结果为空"
                    )
                } else {
                    if (evaluationDataList.size == 1) {
                        addChildComponent(
                            binding.root,
                            getSingleResultComponent(evaluationDataList.first())
                        )
                    } else {
                        addChildComponent(
                            binding.root,
                            PdpEvaluationComponent.getInstance(
                                hostViewModel,
                                ComponentType.EVALUATION_FOLLOW,
                                evaluationDataList.first()
                            )
                        )
                        addChildComponent(
                            binding.root,
                            getSentenceComponent(evaluationDataList)
                        )
                    }
                    hideBottomButton()
                }
            }
        }
    }

    //播放整句
    private fun playTrack(trackInfo: TrackInfo) {
        // An earlier slice's check stops, so it cannot end this playback at its own end position.
        timer?.cancel()
        // A null track_url is passed as an empty string.
        activity.normalPlayer.playAudio(trackInfo.track_url ?: "")
        viewModel.updateEvaluationTrack(trackInfo)
    }

    //播放切片
    private fun playSplitTrack(
        trackInfo: TrackInfo,
        evaluation: Evaluation
    ) {
        // An earlier slice's check stops, so it cannot end this playback at its own end position.
        timer?.cancel()
        // Playback begins at the sentence's audio_start, and the check below ends it at audio_end.
        activity.normalPlayer.playAudio(trackInfo.track_url ?: "", startMs = evaluation.audio_start.toLong())
        viewModel.updateEvaluationTrack(trackInfo)

        // 每50ms检查一次播放进度，到达切片结束位置时停止播放
        timer = viewModel.viewModelScope.launch {
            if (!isActive) return@launch
            delay(50L)
            while (true) {
                if (activity.normalPlayer.currentPosition >= evaluation.audio_end) {
                    activity.normalPlayer.stop()
                    timer?.cancel()
                }
                if (!isActive) return@launch
                delay(50L)
            }
        }
    }

    override fun hide() {
        super.hide()
        binding.root.gone()
    }

    override fun onBackPressed(): Boolean {
        // Back is handled only while the next button is visible; otherwise false lets the caller
        // handle it.
        return if (binding.includeInteract.ivNext.isVisible) {
            if (isInitialize) {
                viewModel.finishWithEvent(PDPSDKEvent.CloseReading)
            } else {
                viewModel.finishWithEvent(
                    PDPSDKEvent.GoToBook(
                        this,
                        canBack = true,
                        nextClick = true
                    )
                )
            }
            true
        } else false
    }

    override fun onVolumeChanged(volume: Float) {

    }

    //播放器开始播放和结束播放回调
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Only the transition to not playing matters, and only while an evaluation is pending.
        if (playingEvaluation != null) {
            if (!isPlaying) {
                //这里播放结束如果子控件ivPlayTrack显示 表示是切片播放就回调onSingleEvaluationPlayResult不会弹出结果  应该在点击ivPlayTrack中处理
                if (!binding.includeInteract.ivPlayTrack.isVisible)
                    stopPlayTrack()
            }
        }
    }

    private fun stopPlayTrack() {
        // The event carries the replay flag, the current page index and the evaluation data.
        // playingEvaluation is read and cleared inside the coroutine, so a later call that runs
        // after the clear posts nothing.
        launch {
            playingEvaluation?.let {
                viewModel.updateEvaluationTrack(null)
                viewModel.onEvent(
                    PDPSDKEvent.ShowEvaluationResult(
                        it.first,
                        bookDataProvider.currentPageIndex,
                        it.second
                    )
                )
            }
            playingEvaluation = null
        }
    }

    override fun onEvents(
        player: IMediaPlayer,
        events: Player.Events
    ) {

    }

    override fun onPlayerError(e: Exception) {
        // Same result posting as stopPlayTrack, done at once rather than in a coroutine, so a
        // failed playback still moves on to the result.
        playingEvaluation?.let {
            viewModel.updateEvaluationTrack(null)
            viewModel.onEvent(PDPSDKEvent.ShowEvaluationResult(it.first, bookDataProvider.currentPageIndex, it.second))
        }
        playingEvaluation = null
    }

    override fun onPlayerStateChanged(state: Int) {

    }

    override fun onProgressUpdate(position: Long) {

    }

    override fun onPlayerSpeedChanged(speed: Float) {

    }

    /**
     * Open factory so that subclasses can supply their own sentence list; the data list is handed
     * over as it is.
     */
    open fun getSentenceComponent(evaluationDataList: List<EvaluationData>): IComponent =
        PdpFollowSentenceComponent(hostViewModel, evaluationDataList)

    /**
     * Open factory for the result view; subclasses can override it to use the success flag.
     */
    open fun getSingleResultComponent(
        data: EvaluationData,
        isEvaluationSuccess: Boolean = false
    ): IComponent =
        PdpSingleEvaluationResultComponent.getInstance(data, hostViewModel)

    internal fun showBottomButton() {
        // ivNext appears only when lastFollowPosition is a valid position, while ivScore always
        // appears; hideBottomButton applies the same rule.
        if (viewModel.lastFollowPosition != RecyclerView.NO_POSITION)
            binding.includeInteract.ivNext.visible()

        binding.includeInteract.ivScore.visible()
    }

    internal fun hideBottomButton() {
        if (viewModel.lastFollowPosition != RecyclerView.NO_POSITION)
            binding.includeInteract.ivNext.gone()

        binding.includeInteract.ivScore.gone()
    }

}
