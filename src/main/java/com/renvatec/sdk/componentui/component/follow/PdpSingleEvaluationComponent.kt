/*
 * Shows one evaluation item as a card stacked above the evaluation container and fades it in. Once
 * the fade-in ends, it asks the host view model to play that item's track. When a host view model
 * is given, initData collects the model's evaluation state flow, and an inner collector updates
 * the tip texts or hides the card as each state arrives. Hiding pins the card to its current
 * on-screen position, fades it out and then removes the component. Without a host view model
 * nothing is played or collected.
 */
package com.renvatec.sdk.componentui.component.follow

import androidx.constraintlayout.widget.ConstraintLayout
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.bookreader.helper.getFollowConst
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinColor
import com.renvatec.sdk.componentui.component.BaseBindingComponent
import com.renvatec.sdk.componentui.component.BaseComponent
import com.renvatec.sdk.componentui.databinding.PdpLayoutSingleEvaluationComponentBinding
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.getViewRectF
import com.renvatec.sdk.nb_tools.addTypefaceWithEvaluationType
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.nb_tools.getScreenHeight
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.data.EvaluationData
import com.valletix.xs_evaluatekit.extension.getHandledShowText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * @Description 单条评测内容组件
 */
open class PdpSingleEvaluationComponent private constructor(
    private val evaluationData: EvaluationData,
    private val hostViewModel: PdpFollowReciteViewModel?,
) :
    BaseBindingComponent<PdpLayoutSingleEvaluationComponentBinding>() {

    /**
     * Sets the card's bottom constraint and fills its views before calling show, so the fade-in,
     * and with it the evaluation start, follows straight after the view is built.
     */
    override fun initView() {
        //设置依赖关系
        binding.root.apply {
            // The cast assumes the root sits in a ConstraintLayout, and the params are assigned
            // back so the new bottom-to-top constraint takes effect.
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.bottomToTop = R.id.cl_evaluation_container
            layoutParams = lp
        }
        binding.tvSingleEvaluationContent.addTypefaceWithEvaluationType(evaluationData.textType)
        binding.tvSingleEvaluationContent.text = evaluationData.showText.getHandledShowText()
        binding.tvEvaluationListTips.text = "播放原声"
        binding.contentContainer.setBoardColor(ResourcesUtil.getSkinColor(context, R.color.pdp_main_light_color))
        binding.tvSingleEvaluationContent.setSkinColor(R.color.pdp_black_text_main_color)
        show()
    }


    override fun hide() {
        super.hide()
        val lp = binding.root.layoutParams as ConstraintLayout.LayoutParams
        // The bottom margin is measured from the screen height. With a height of 2000 and a card
        // bottom of 1400 from getViewRectF, the margin is 600, which keeps the card where it was.
        val screenHeight = context.getScreenHeight()
        // 固定在当前位置，改为相对父布局底部
        lp.bottomMargin = screenHeight - binding.root.getViewRectF().bottom.toInt()
        // Dropping the link to the evaluation container and anchoring to the parent bottom leaves
        // the margin above as the only thing that places the card during the fade-out.
        lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        binding.root.layoutParams = lp
        // The component removes itself only in the end callback, after the fade-out has finished.
        AnimationHelper.hideAlphaAnimate(binding.root, BaseComponent.animationDuration) {
            removeSelf()
        }
    }

    override fun show() {
        super.show()
        binding.root.visible()
        // Evaluation starts in the end callback, so playback begins only after the fade-in
        // animation finishes.
        AnimationHelper.showAlphaAnimate(binding.root, BaseComponent.animationDuration) {
            //状态变化buiness -》 自动评测
            autoEvaluation()
        }
    }

    override fun initData() {
        // With a null host view model no collection is launched. Otherwise the collector gets the
        // launched coroutine's scope.
        hostViewModel?.let { launch { collectEvaluationStates(this, it.evaluationStateFlow) } }
    }

    /**
     * 自动评测：从播放原声开始这一条的评测流程
     */
    private fun autoEvaluation() {
        hostViewModel?.startEvaluationPlayTrack(evaluationData)
    }

    private suspend fun collectEvaluationStates(
        scope: CoroutineScope,
        flow: Flow<EvaluationState>
    ) {
        // collect suspends while the flow keeps emitting, so this coroutine runs until the flow
        // completes or its scope is cancelled.
        flow.collect(EvaluationStateCollector(scope))
    }

    private inner class EvaluationStateCollector(
        private val scope: CoroutineScope
    ) : FlowCollector<EvaluationState> {

        override suspend fun emit(value: EvaluationState) {
            when (value) {
                is EvaluationState.Evaluating -> {
                    // The prompt is 请 followed by the text getFollowConst returns for the engine
                    // type of viewModel.initRepo.
                    binding.tvEvaluationListTips.text =
                        "请${getFollowConst(viewModel.initRepo.engineType)}"
                }

                // Stopping the recording only reveals the tip view; the card stays in place.
                EvaluationState.StopEvaluation -> {
                    //终止录音
                    binding.tvTips.visible()
                }

                // Cancel, success and failure all end this item the same way: fade out, then
                // remove.
                EvaluationState.CancelEvaluate -> {
                    hide()
                }

                is EvaluationState.EvaluationSuccess -> {
                    hide()
                }

                is EvaluationState.EvaluationFail -> {
                    hide()
                }

                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * The constructor is private, so instances come only from this factory, typed as
         * IComponent.
         */
        fun getInstance(evaluationData: EvaluationData, hostViewModel: PdpFollowReciteViewModel?): IComponent {
            return PdpSingleEvaluationComponent(evaluationData, hostViewModel)
        }
    }

}
