/*
 * Runs the recite mode of a book page: the reader picks tracks, starts a recitation, and each
 * chosen track is evaluated in turn until a score panel shows the results. Starting copies the
 * selected tracks into a queue and pre-fills a result list. startEvaluating then takes one track
 * at a time from the queue. A collector on the host's evaluation state flow records each outcome,
 * saves it, animates it and calls startEvaluating again. Tracks that yield several evaluation
 * items are handed to a sentence sub-component, which stops this collector and later resumes the
 * run through reciteLongSentenceFinish. The isInitialize flag, set from a view-model flow, gates
 * every user action until data has loaded.
 */
package com.renvatec.sdk.componentui.component.recite

import android.view.View
import com.renvatec.sdk.bookreader.activity.printerType
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.service.ICustomComponentService
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinButton
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.componentui.component.PdpBaseFollowReciteComponent
import com.renvatec.sdk.componentui.component.PdpScoresComponent
import com.renvatec.sdk.componentui.component.follow.PdpEvaluationComponent
import com.renvatec.sdk.componentui.databinding.PdpLayoutReciteComponentBinding
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.AutoServiceHelper
import com.renvatec.sdk.nb_tools.customEnable
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.isAllScreenDevice
import com.renvatec.sdk.nb_tools.showToast
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.log.NBLog
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.EvaluationData
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PdpReciteComponent : PdpBaseFollowReciteComponent<PdpLayoutReciteComponentBinding>() {

    companion object {
        const val TAG = "PdpReciteComponent"
        private val componentService =
            AutoServiceHelper.loadFirst(ICustomComponentService::class.java)

        /**
         * Returns the component from the first loaded ICustomComponentService for this engine
         * type, or a plain PdpReciteComponent when no service is found or it returns null.
         */
        fun getInstance(engineType: String): IComponent {
            return componentService?.getCustomReciteComponent(engineType) ?: PdpReciteComponent()
        }
    }

    override val componentType = ComponentType.RECITE

    //评测数据队列
    private val evaluationTrackQueue = ConcurrentLinkedQueue<TrackInfo>()

    //背诵子组件
    private var evaluationComponent: PdpEvaluationComponent? = null
    /**
     * Holds the delayed start of the current track, so a new start or an exit can cancel one that
     * has not fired yet.
     */
    private var startEvaluationJob: Job? = null
    /**
     * Holds the collection of the host evaluation state flow; cancelling it pauses all result
     * handling until startListening runs again.
     */
    private var collectJob: Job? = null

    //背诵模式所有题目中选中的题目总数
    private var totalTrackCount = 0

    //标记背诵模式是否初始化完成
    private var isInitialize = false

    /**
     * Filled by assembleData with one entry per evaluation item before the run starts;
     * reciteResult(data) later swaps in real results at the same index, so the score panel keeps
     * the page order.
     */
    private val reciteResult: MutableList<EvaluationData> = mutableListOf()


    override fun initView() {
        super.initView()
        binding.ivTopTag.setSkinImage(R.drawable.pdp_recite_reading_top_tag)
        // In landscape the shadow width matches the book's left padding; on all-screen devices in
        // portrait the top spacer is removed instead.
        if (viewModel.isLandscape()) {
            binding.includeInteract.viewShadow.layoutParams =
                binding.includeInteract.viewShadow.layoutParams.apply {
                    width = viewModel.bookItemPaddingLeft
                }
        } else if (context.isAllScreenDevice()) {
            binding.topSpace.layoutParams = binding.topSpace.layoutParams.apply {
                height = 0
            }
        }
        updateHelperMargin(binding.includeInteract)

        binding.btnStartRecite.setSkinBackground(R.drawable.pdp_recite_select_btn)
        binding.tvSelection.setSkinButton(R.drawable.pdp_checkbox_selector)
        // Landscape gets skin colours for the bottom bar and shadow; portrait passes 0, which
        // clears them to transparent.
        binding.includeInteract.clBottomContainer.setBackgroundColor(
            if (viewModel.isLandscape()) ResourcesUtil.getSkinColor(
                context,
                R.color.pdp_follow_slide_color
            ) else 0
        )
        binding.includeInteract.viewShadow.setBackgroundColor(
            if (viewModel.isLandscape()) ResourcesUtil.getSkinColor(
                context,
                R.color.color_book_shadow
            ) else 0
        )
        binding.tvSelection.clickScaleEffect()
        binding.ivTopTag.clickScaleEffect()

        initBottom(binding.includeInteract, "背诵成绩")

        initClickListener()
        initObserver()
        // Collection starts here so states emitted before the first Start press are already
        // handled.
        startListening()
    }

    override fun initData() {
        super.initData()
        //进入背诵模式时默认全部选择
        bookDataProvider.reciteSelectedTrackList.clear()
        viewModel.currentBookPage?.getAllReciteTrackInfoList()?.toMutableList()?.let {
            totalTrackCount = it.size
            setSelectedCount(totalTrackCount)
            bookDataProvider.reciteSelectedTrackList.addAll(it)
        }

        //查询成绩单数据库是否有背诵数据做当前页背诵成绩的显隐
        binding.includeInteract.ivScore.customEnable(false)
        launch {
            viewModel.getPageTrackReciteEvaluationFromDB(null)?.forEach {
                if (it.evaluationResult != null) {
                    binding.includeInteract.ivScore.customEnable(true)
                    return@launch
                }
            }
        }
    }

    private fun initClickListener() {
        binding.includeInteract.ivScore.limitFastClick {
            //成绩单
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            if (isInitialize) {
                viewModel.setCurrentPlayTrack(null)
                showScoreComponent("背诵成绩")
            } else {
                showToast("等待数据加载...")
            }
        }
        binding.tvCheckCount.setOnClickListener {
            if (isInitialize) {
                // Clicking the count text acts like clicking the checkbox, so both go through the
                // same select-all path.
                binding.tvSelection.performClick()
            } else {
                showToast("等待数据加载...")
            }
        }
        //选中 checkBox
        binding.tvSelection.setOnClickListener {
            if (isInitialize) {
                viewModel.reciteState(ReciteState.SelectAll(binding.tvSelection.isChecked))
            } else {
                // The checkbox has already toggled itself by the time the listener runs, so
                // setting it back undoes the click while data is still loading.
                binding.tvSelection.isChecked = !binding.tvSelection.isChecked
                showToast("等待数据加载...")
            }
        }
        binding.btnStartRecite.limitFastClick(1000) {
            //开始背诵
            if (binding.btnStartRecite.alpha != 1f || binding.btnStartRecite.visibility != View.VISIBLE) return@limitFastClick
            activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
            if (isInitialize) {
                // Order matters: assembleData fills the queue that initReciteView reads for the
                // Recitation state, and the collector must be running before startEvaluating can
                // emit a track.
                reciteResult.clear()
                updateBtnStatus(true)
                assembleData()
                initReciteView()
                startListening()
                startEvaluating()
                viewModel.onEvent(PDPSDKEvent.ReciteStart)
            } else {
                showToast("等待数据加载...")
            }

        }

    }

    //评测成绩
    fun showScoreComponent(
        title: String,
        scoreList: MutableList<EvaluationData> = mutableListOf(),
        isError: Boolean = false
    ) {
        // Adds the score panel as a child in the recite container; with the default empty list and
        // isError false it shows the stored page results.
        addChildComponent(
            binding.containerRecite,
            PdpScoresComponent.getInstance(
                TrackMode.RECITE,
                title,
                binding.containerRecite,
                scoreList,
                isError
            )
        )

    }

    //初始化背诵模式
    private fun initReciteView() {
        // Sends the ids of all queued tracks, so it must run after assembleData has filled the
        // queue.
        viewModel.reciteState(ReciteState.Recitation(evaluationTrackQueue.map { it.track_id }.toList()))
        //hide bottom animation
        AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.clCheck, animationDuration)
        AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.btnStartRecite, animationDuration)
        enterEvaluationState()
        val component = PdpEvaluationComponent.getInstance(hostViewModel)
        addChildComponent(
            binding.containerRecite,
            component
        )
        evaluationComponent = component
    }

    //开始背诵的时候才组装选中背诵的数据
    private fun assembleData() {
        // Uses the ordered selection when anything is selected, otherwise every recite track of
        // the current page. Each track's evaluation items become placeholders in reciteResult, and
        // the selection is cleared once the queue is filled.
        evaluationTrackQueue.clear()
        val needAddList =
            if (bookDataProvider.reciteSelectedTrackList.isNotEmpty()) bookDataProvider.getOrderedSelectedReciteList()
            else bookDataProvider.getOrderedReciteList(viewModel.currentBookPage)
        needAddList.forEach { data ->
            hostViewModel?.createEvaluationData(
                data,
                viewModel.initRepo.subject,
                TrackMode.RECITE
            )?.let {
                reciteResult.addAll(it)
            }
        }
        evaluationTrackQueue.addAll(needAddList)
        bookDataProvider.reciteSelectedTrackList.clear()
    }

    //开始评测
    internal fun startEvaluating() {
        // Each call removes one track. An empty queue ends the run with reciteFinish, so the
        // recursion below always stops once the queue runs out.
        val trackInfo = evaluationTrackQueue.poll()
        if (trackInfo == null) {
            //全部练完
            reciteFinish()
            return
        }
        val dataList = hostViewModel?.createEvaluationData(
            trackInfo,
            viewModel.initRepo.subject,
            TrackMode.RECITE
        )
        if (!dataList.isNullOrEmpty()) {
            NBLog.d(TAG, "startEvaluating：${trackInfo.track_text}")
            // Cancels any start still waiting, so two tracks never begin together; the 200 ms
            // delay lets the previous state settle first.
            startEvaluationJob?.cancel()
            startEvaluationJob = launch {
                delay(200)
                // A single item is played and scored here. Several items go to
                // PdpReciteSentenceComponent, which calls reciteLongSentenceFinish when it is
                // done.
                if (dataList.size == 1) {
                    hostViewModel?.startEvaluationPlayTrack(dataList.first())
                } else {
                    stopListening()
                    //多句背诵使用单独的UI，整体背诵暂停，背诵完成之后再继续整体背诵
                    addChildComponent(
                        binding.containerRecite,
                        PdpReciteSentenceComponent.getInstance(this@PdpReciteComponent, dataList)
                    )
                }
            }
            return
        }
        // Nothing is launched when the track yields no evaluation data. The track is skipped and
        // the run moves on to the next queued one.
        NBLog.d(context.printerType(), TAG, "背诵创建评测数据为空")
        startEvaluating()
    }

    /**
     * Marks the run finished, hides the evaluation child and shows this run's results; isError is
     * passed on so the panel can show that the run ended on a failure.
     */
    fun reciteFinish(isError: Boolean = false) {
        viewModel.reciteState(ReciteState.Finish)
        evaluationComponent?.hide()
        showScoreComponent("本次背诵成绩", reciteResult, isError)
        show()
    }

    /**
     * Swaps the skin and enabled state together, so the button looks disabled exactly when it is
     * disabled.
     */
    internal fun updateBtnStatus(enable: Boolean) {
        binding.btnStartRecite.setSkinBackground(
            if (enable) R.drawable.pdp_recite_select_btn else R.drawable.pdp_recite_select_btn_disable
        )
        binding.btnStartRecite.customEnable(enable)
    }

    private fun initObserver() {
        launch {
            // When the score panel is shown, the selection controls come back; when it is hidden,
            // they are hidden again to return to the evaluation view.
            viewModel.componentLifecycleFlow.collect { (component, isHide) ->
                when (component.componentType) {
                    //背诵/跟读结算面板
                    ComponentType.EVALUATION_SCORES -> {
                        if (isHide) {
                            //隐藏成绩单面板，继续背诵/跟读
                            enterEvaluationState()
                        } else {
                            //显示成绩单面板时，显示背诵/跟读组件
                            show()
                        }
                    }

                    else -> {}
                }
            }
        }

        //进入背诵模式默认全部选中所有选中题目回调
        launch {
            // Adds or removes the reported track, then refreshes the count and enables Start only
            // while at least one track is selected; a null track only refreshes.
            viewModel.reciteCheckedTrackInfoFlow.collect { (isChecked, trackInfo) ->
                if (trackInfo != null) {
                    if (isChecked) {
                        bookDataProvider.reciteSelectedTrackList.add(trackInfo)
                    } else {
                        bookDataProvider.reciteSelectedTrackList.remove(trackInfo)
                    }
                }
                setSelectedCount(bookDataProvider.reciteSelectedTrackList.size)
                //背诵模式按钮状态
                if (bookDataProvider.reciteSelectedTrackList.isNotEmpty()) {
                    updateBtnStatus(true)
                } else {
                    updateBtnStatus(false)
                }
            }
        }
        //长按重新启动评测
        launch {
            viewModel.restartEvaluationFlow.collect {
                evaluationComponent?.restartEvaluation(it)
            }
        }
        // Every click handler checks this flag and shows a loading toast until the flow reports
        // true.
        launch {
            viewModel.followReciteEnableFlow.collect { isEnable ->
                isInitialize = isEnable
            }
        }
    }

    internal fun setSelectedCount(selectedCount: Int) {
        // Example: 3 of 5 selected shows "3/5" and leaves the box unchecked; 5 of 5 checks it.
        // With 0 tracks on the page, 0 of 0 also counts as all selected.
        binding.tvCheckCount.text = "$selectedCount/$totalTrackCount"
        binding.tvSelection.isChecked = selectedCount == totalTrackCount
    }

    //接入评测，每一段内容完成都会走评测回调
    private fun startListening() {
        collectJob?.cancel()
        // Each new call cancels the previous collector, so states are never handled twice.
        collectJob = hostViewModel?.evaluationStateFlow?.onEach {
            when (it) {
                is EvaluationState.StartPlayTrack -> {
                    // A restart state re-runs the same item; otherwise the countdown before
                    // recording begins.
                    if (it.isRestart){
                        hostViewModel?.restartEvaluation(it.evaluationData!!)
                    } else {
                        hostViewModel?.startEvaluationCountingDown(it.evaluationData!!)
                    }
                }
                is EvaluationState.Evaluating -> {
                    viewModel.onEvent(PDPSDKEvent.ReciteTrack(it.data.trackId.toString()))
                    viewModel.reciteState(ReciteState.Reciting(it.data.trackId))
                }
                is EvaluationState.EvaluationSuccess -> {
                    NBLog.d(TAG, "EvaluationSuccess:${it.data.showText}")
                    reciteResult(it.data)
                    // The score is cut to an integer before the compare: 75.9 becomes 75 and
                    // fails, so the failure animation and edge blink run, while 76 passes.
                    if ((it.data.evaluationResult?.score?.toInt()
                            ?: 0) > 75f
                    ) {
                        viewModel.reciteState(ReciteState.EvaluatedAnimation(it.data.trackId, true))
                    } else {
                        viewModel.reciteState(
                            ReciteState.EvaluatedAnimation(
                                it.data.trackId,
                                false
                            )
                        )
                        evaluateAfterAnimation()
                    }
                    // The delay runs inside the collector, so the next state is handled and the
                    // next track started only after the feedback animation has had 2 seconds.
                    delay(2000)
                    viewModel.reciteState(
                        ReciteState.Evaluated(
                            getEvaluatedTrack(
                                it.data
                            )
                        )
                    )
                    startEvaluating()
                }
                is EvaluationState.EvaluationFail -> {
                    NBLog.d(context.printerType(),TAG, "背诵单句评测失败：${it.data.trackId}")
                    reciteResult(it.data)
                    // One failed item ends the whole run and shows the score panel in error mode.
                    reciteFinish(true)
                }
                is EvaluationState.CancelEvaluate -> {
                    evaluationExit()
                }
                else -> {}
            }
        }?.launchIn(this)
    }

    /**
     * Saves the result together with the track and page found by getEvaluatedTrack; when no track
     * is found, null is passed for both.
     */
    private fun saveDataToDB(evaluation: EvaluationData) {
        getEvaluatedTrack(evaluation).let { trackInfo ->
            viewModel.saveTrackReciteEvaluationToDB(
                trackInfo?.bookPage,
                trackInfo,
                evaluation
            )
        }
    }

    /**
     * The inner return exits the function with the host's scored track. Null comes back when there
     * is no current page, no track list or no host view model.
     */
    internal fun getEvaluatedTrack(evaluation: EvaluationData): TrackInfo? {
        return viewModel.currentBookPage?.let { bookPage ->
            bookPage.getAllReciteTrackInfoList()?.let {
                return hostViewModel?.calculateEvaluationScore(
                    it,
                    evaluation,
                    TrackMode.RECITE
                )
            }
            return@let null
        }
    }

    internal fun stopListening() {
        collectJob?.cancel()
        collectJob = null
    }

    /**
     * Drops any pending track start. With error the run ends like a failed evaluation; otherwise
     * recite state resets, listening resumes and the selection controls come back without a score
     * panel.
     */
    fun evaluationExit(error: Boolean = false) {
        NBLog.d(TAG, "evaluationExit,error=$error")
        startEvaluationJob?.cancel()
        if (error) {
            reciteFinish(true)
        } else {
            viewModel.reciteState(ReciteState.Finish)
            startListening()
            show()
        }
    }

    /**
     * Resumes the page-level run after the sentence component: the multi-sentence track is marked
     * evaluated, the collector restarts, and then the next queued track starts, in that order.
     */
    fun reciteLongSentenceFinish(evaluation: EvaluationData) {
        //背诵
        viewModel.reciteState(ReciteState.Evaluated(getEvaluatedTrack(evaluation)))
        //开始监听下一组评测
        startListening()
        //开始当前整体准备背诵的评测，此时整体评测页面隐藏
        startEvaluating()
    }

    /**
     * Enables the score button, updates the track on the page and saves the result; the in-memory
     * list changes only when an entry with the same track and evaluation ids exists.
     */
    fun reciteResult(evaluationData: EvaluationData) {
        binding.includeInteract.ivScore.customEnable(true)
        viewModel.updateEvaluationTrack(getEvaluatedTrack(evaluationData))
        //保存数据
        saveDataToDB(evaluationData)
        val canAdd = reciteResult.firstOrNull {
            it.trackId == evaluationData.trackId && it.evaluationId == evaluationData.evaluationId
        }
        if (canAdd != null) {
            val index = reciteResult.indexOf(canAdd)
            reciteResult.removeAt(index)
            reciteResult.add(index, evaluationData)
        }
    }

    fun restartEvaluation(restartEvaluation: Boolean) {
        evaluationComponent?.restartEvaluation(restartEvaluation)
    }

    override fun show() {
        super.show()
        binding.root.visible()
        // The top tag is animated in only when it is hidden or fully transparent, so it does not
        // replay when already visible.
        if (binding.ivTopTag.visibility != View.VISIBLE || binding.ivTopTag.alpha == 0f) {
            AnimationHelper.showAlphaTranslateFromTopAnimate(binding.ivTopTag, animationDuration)
        }
        //show bottom animation
        AnimationHelper.showAlphaTranslateFromBottomAnimate(binding.clCheck, animationDuration)
        AnimationHelper.showAlphaTranslateFromBottomAnimate(binding.btnStartRecite, animationDuration)
        // Landscape slides the bottom bar in from the left; portrait slides the bottom bar up.
        if (viewModel.isLandscape()) {
            AnimationHelper.showAlphaTranslateFromLeftAnimate(binding.includeInteract.clBottomContainer, animationDuration)
        } else {
            AnimationHelper.showAlphaTranslateFromBottomAnimate(binding.includeInteract.clBottom, animationDuration)
        }
    }

    override fun hide() {
        super.hide()
        //hide top animation
        AnimationHelper.hideAlphaTranslateToTopAnimate(binding.ivTopTag, animationDuration)
        // Hiding also hides the selection controls and bottom buttons through
        // enterEvaluationState.
        enterEvaluationState()
    }

    //进入评测状态
    internal fun enterEvaluationState() {
        //hide bottom animation
        AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.clCheck, animationDuration)
        AnimationHelper.hideAlphaTranslateToBottomAnimate(binding.btnStartRecite, animationDuration)
        hideBottomButton(binding.includeInteract.clBottom, binding.includeInteract.clBottomContainer)
    }

    //评测反馈动画
    fun evaluateAfterAnimation() {
        // Returns without any effect when animations are turned off in the SDK config; otherwise
        // both edges blink at a 500 ms interval.
        if (!PdpSDKManager.config.isEnableAnimation) {
            return
        }
        AnimationHelper.showRepeatAlpha(
            binding.errorBlinkLeft,
            500L
        )
        AnimationHelper.showRepeatAlpha(
            binding.errorBlinkRight,
            500L
        )
    }

    /**
     * Always consumes the back press: the page's evaluation result is passed on and recite mode is
     * left.
     */
    override fun onBackPressed(): Boolean {
        exitCallbackPageEvaluationResult()
        viewModel.exitReciteMode()
        return true
    }

    override fun release() {
        super.release()
        // The selection list lives in the shared data provider, so it is cleared here to keep it
        // from carrying into other components.
        bookDataProvider.reciteSelectedTrackList.clear()
    }
}
