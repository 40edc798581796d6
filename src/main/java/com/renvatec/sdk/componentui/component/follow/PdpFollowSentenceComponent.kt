/*
 * Shows a follow-reading exercise split into short sentences, with one row per EvaluationData, and
 * keeps each row in step with the evaluation states that the host view model emits. initView sets
 * the tip text and builds the adapter over longSentenceList. initData then collects
 * evaluationStateFlow and changes the items in that shared list. Tapping a row asks the host view
 * model to play the original audio and then evaluate. Tapping a recording plays it back. A failed
 * or cancelled evaluation ends the component through hide.
 */
package com.renvatec.sdk.componentui.component.follow

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearSmoothScroller
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.helper.getFollowConst
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.componentui.adapter.FollowLongSentenceAdapter
import com.renvatec.sdk.componentui.component.BaseBindingComponent
import com.renvatec.sdk.componentui.data.LongSentenceModel
import com.renvatec.sdk.componentui.databinding.PdpLayoutLongSentenceBinding
import com.renvatec.sdk.componentui.util.addConstrain
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.recyclerview.CenterSmoothScroller
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.widgets.recyclerview.BottomSpaceItemDecoration
import com.valletix.xs_evaluatekit.data.EvaluationData
import kotlinx.coroutines.launch

/**
 * When hostViewModel is null, row taps start nothing and initData collects no states.
 */
open class PdpFollowSentenceComponent(val hostViewModel: PdpFollowReciteViewModel?, private val dataList: List<EvaluationData>) : BaseBindingComponent<PdpLayoutLongSentenceBinding>() {

    var adapter: FollowLongSentenceAdapter? = null
    /**
     * The adapter receives this same list, so the changes made in initData show up in its rows.
     */
    val longSentenceList = mutableListOf<LongSentenceModel>()

    override fun initView() {
        binding.contentContainer.addConstrain()
        binding.contentContainer.setBoardColor(ResourcesUtil.getSkinColor(context, com.renvatec.sdk.sdk_rj.R.color.pdp_long_sentence_board_color))
        // The count in the tip comes from dataList.size, and getFollowConst picks the action word
        // from the engine type.
        binding.tvTotalTips.text = "已自动拆分成${dataList.size}个短句，点击句子开始${getFollowConst(viewModel.initRepo.engineType)}吧！"
        initRecyclerView()
    }

    private fun initRecyclerView() {
        if (!PdpSDKManager.config.isEnableAnimation) {
            binding.recyclerView.layoutAnimation = null
        }

        // 添加底部间距
        val bottomSpace = BottomSpaceItemDecoration(context.tabletDp2px(10f).toInt())
        binding.recyclerView.addItemDecoration(bottomSpace)

        // Every row starts with type 0, and only index 0 gets true as the third argument.
        dataList.forEachIndexed { index, it ->
            longSentenceList.add(LongSentenceModel(0, it, index == 0))
        }
        adapter = FollowLongSentenceAdapter(this, longSentenceList, activity.normalPlayer, viewModel.initRepo.subject.isEnglish(), { model ->
            onRecordStatusChange(model)
        }, { evaluationData ->
            val check = dataList.firstOrNull()?.let {
                (evaluationData !== it)
            } ?: false

            evaluationData.let {
                startEvaluationIfNeed(it, check)
            }
        })
        // 防止复用
        binding.recyclerView.recycledViewPool.setMaxRecycledViews(1, 0)
        binding.recyclerView.adapter = adapter
    }

    private val smoothScroller: LinearSmoothScroller by lazy {
        CenterSmoothScroller(context)
    }

    /**
     * When the result is missing, a null score is passed to updateHistory.
     */
    open fun evaluationSuccess(index: Int, evaluation: EvaluationState.EvaluationSuccess) {
        adapter?.itemEvaluationSuccess(index, evaluation)
        viewModel.updateHistory(null, evaluation.data.evaluationResult?.score)
    }

    /**
     * 点击句子：从播放这一句的原声开始评测
     */
    private fun onRecordStatusChange(model: LongSentenceModel) {
        model.evaluation?.let { hostViewModel?.startEvaluationPlayTrack(it) }
    }

    /**
     * 点击录音回放：播放这一句的录音
     * @param isNotFirst 是否不是第一句
     */
    private fun startEvaluationIfNeed(evaluationData: EvaluationData, isNotFirst: Boolean) {
        // The local path is preferred over audiopath. If both are null or empty, nothing plays and
        // no event is sent.
        val path = evaluationData.evaluationResult?.localpath ?: evaluationData.evaluationResult?.audiopath
        if (path.isNullOrEmpty()) return
        activity.normalPlayer.playAudio(path)
        viewModel.onEvent(PDPSDKEvent.FollowSplitPlayRecord(evaluationData))
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun show() {
        super.show()
    }

    override fun hide() {
        // The tip becomes "全部完成，继续下一题吧！" because getCompleteTotasTips returns its argument
        // unchanged.
        binding.tvTotalTips.text = "全部完成，"+ getCompleteTotasTips("继续下一题吧！")
        adapter?.itemEvaluationStartPay()
        binding.tvTotalTips.isVisible = true
        removeSelf()
    }
    companion object {
        fun getInstance(hostViewModel: PdpFollowReciteViewModel?, dataList: List<EvaluationData>): PdpFollowSentenceComponent {
            return PdpFollowSentenceComponent(hostViewModel, dataList)
        }
    }


    override fun initData() {
        launch {
            hostViewModel?.evaluationStateFlow?.collect {
                when (it) {
                    is EvaluationState.Evaluating -> {
                        adapter?.itemEvaluating()
                    }
                    is EvaluationState.EvaluationSuccess -> {
                        // Rows are matched by evaluationId. If none matches, model is null and
                        // index is -1, yet evaluationSuccess still runs and records the score.
                        val model = longSentenceList.find { item -> item.evaluation?.evaluationId == it.evaluationData?.evaluationId }
                        val index = longSentenceList.indexOf(model)
                        model?.evaluation = it.evaluationData
                        model?.type = 1
                        model?.isEvaluating = false
                        evaluationSuccess(index, it)
                    }
                    is EvaluationState.RestartEvaluate -> {
                        adapter?.againFollow()
                    }
                    is EvaluationState.EvaluationFail,
                    EvaluationState.CancelEvaluate -> {
                        hide()
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * 全部句子完成后的提示语
 */
fun getCompleteTotasTips(tips: String): String = tips
