/*
 * Runs a sentence-by-sentence recitation screen: each EvaluationData becomes a row in a
 * RecyclerView, and the adapter's callback either scrolls to and plays the next sentence or, when
 * it gets null, reports that recitation is finished and closes. initData collects the host view
 * model's evaluation state flow. Play-track events become restart or countdown calls, success
 * events add to the score, animate the row, play a sound and refresh it, and cancel or failure
 * hide this screen and exit the host. initView posts the first startEvaluate only after the
 * adapter is attached.
 */
package com.renvatec.sdk.componentui.component.recite

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearSmoothScroller

import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.helper.getReciteLottie
import com.renvatec.sdk.bookreader.helper.getReciteSucSound
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.componentui.adapter.ReciteLongSentenceAdapter
import com.renvatec.sdk.componentui.component.BaseBindingComponent
import com.renvatec.sdk.componentui.component.BaseComponent
import com.renvatec.sdk.componentui.data.LongSentenceModel
import com.renvatec.sdk.componentui.databinding.PdpLayoutLongSentenceBinding
import com.renvatec.sdk.componentui.util.addConstrain
import com.renvatec.sdk.componentui.util.removeConstrain
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.invisible
import com.renvatec.sdk.nb_tools.safePost
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.scrollToTarget
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.nb_tools.animation.AnimationHelper.hideAlphaAnimate
import com.renvatec.sdk.nb_tools.animation.AnimationHelper.shake
import com.renvatec.sdk.nb_tools.animation.AnimationHelper.showAlphaAnimate
import com.renvatec.sdk.nb_tools.recyclerview.CenterSmoothScroller
import com.renvatec.sdk.widgets.recyclerview.BottomSpaceItemDecoration
import com.renvatec.sdk.widgets.shapeofview.shapes.BubbleView
import com.valletix.xs_evaluatekit.data.EvaluationData

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Built only through getInstance, since the constructor is private.
 */
class PdpReciteSentenceComponent private constructor(
    val hostComponent: PdpReciteComponent,
    private val dataList: List<EvaluationData>,
) : BaseBindingComponent<PdpLayoutLongSentenceBinding>() {

    /**
     * Filled from dataList in the same order, so a row's position matches that item's index in
     * dataList; the success handler finds rows by evaluationId.
     */
    private val longSentenceList = arrayListOf<LongSentenceModel>()
    private var adapter: ReciteLongSentenceAdapter? = null
    /**
     * Adds the whole-number part of every successful evaluation event's score; a missing score
     * adds 0.
     */
    private var score = 0 // 总分

    /**
     * Read once when the component is built and may be null, so every use goes through a safe
     * call.
     */
    private val hostViewModel = hostComponent.hostViewModel

    /**
     * Lazy, so context is read only when the first scroll needs the scroller.
     */
    private val smoothScroller: LinearSmoothScroller by lazy {
        CenterSmoothScroller(context)
    }

    companion object {
        fun getInstance(
            hostComponent: PdpReciteComponent,
            dataList: List<EvaluationData>,
        ): PdpReciteSentenceComponent {
            return PdpReciteSentenceComponent(hostComponent, dataList)
        }
    }

    override fun initView() {
        binding.contentContainer.addConstrain()
        binding.contentContainer.setBoardColor(
            ResourcesUtil.getSkinColor(context, com.renvatec.sdk.sdk_rj.R.color.pdp_long_sentence_board_color)
        )
        // The sentence count shown is dataList.size, which is also the number of rows.
        binding.tvTotalTips.text = "已自动拆分成${dataList.size}个短句，请开始背诵吧！"

        // 初始化 Recyclerview 相关
        initRecyclerView()

        // 初始化成功失败动画 皮肤
        initSkin()
    }

    private fun initSkin() {
        // The pair's first value is the animation resource and its second is the image assets
        // folder for the same engine type.
        val bindRes = getReciteLottie(viewModel.initRepo.engineType)
        binding.lottieResult.setAnimation(bindRes.first)
        binding.lottieResult.imageAssetsFolder = bindRes.second
    }

    /**
     * 初始化Recyclerview
     */
    private fun initRecyclerView() {

        // With animations turned off, removing the layout animation makes rows appear at once.
        if (!PdpSDKManager.config.isEnableAnimation) {
            binding.recyclerView.layoutAnimation = null
        }

        // 设置item间距
        val lineRHeight = context.tabletDp2px(10f).toInt()
        // Adds a 10 dp bottom gap, converted for tablets, under each row.
        val spaceItemDecoration = BottomSpaceItemDecoration(lineRHeight)
        binding.recyclerView.addItemDecoration(spaceItemDecoration)

        dataList.forEach {
            // Every row starts with 0 as its first value, paired with its evaluation item.
            longSentenceList.add(LongSentenceModel(0, it))
        }
        val isEn = viewModel.initRepo.subject.isEnglish()
        adapter = ReciteLongSentenceAdapter(
            hostComponent, isEn, longSentenceList
        ) {
            // A null item means no sentence is left: the host is told using the first item, and
            // only when the list is not empty; then this screen hides.
            if (it == null) {
                if (dataList.isNotEmpty()) {
                    hostComponent.reciteLongSentenceFinish(dataList.first())
                }
                hide()
            } else {
                // A row without evaluation data does nothing; otherwise the list scrolls to that
                // item's index in dataList, using the centering scroller.
                val evaluate = it.evaluation ?: return@ReciteLongSentenceAdapter
                binding.recyclerView.scrollToTarget(
                    dataList.indexOf(evaluate),
                    smoothScroller
                )
                // 播放录音
                hostViewModel?.startEvaluationPlayTrack(evaluate)
            }
        }
        binding.recyclerView.adapter = adapter
        // 视图就绪后开始评测
        binding.recyclerView.safePost {
            adapter?.startEvaluate()
        }
    }

    override fun initData() {
        // Without a view model or flow nothing is collected, so no evaluation state reaches this
        // screen.
        val evaluationStateFlow = hostViewModel?.evaluationStateFlow ?: return
        launch {
            evaluationStateFlow.collect { state ->
                when (state) {
                    is EvaluationState.StartPlayTrack -> {
                        // A StartPlayTrack state must carry its evaluation data; a null here
                        // throws.
                        val data = state.evaluationData!!
                        // 重新录制
                        if (state.isRestart) {
                            hostViewModel?.restartEvaluation(data)
                        } else {
                            // 开始评测倒计时
                            hostViewModel?.startEvaluationCountingDown(data)
                        }
                    }
                    is EvaluationState.CancelEvaluate -> {
                        viewModel.onEvent(PDPSDKEvent.ReciteStart)
                        hide()
                        hostComponent.evaluationExit()
                    }
                    is EvaluationState.Evaluating -> {
                        // Shading is skipped until the adapter has been created.
                        adapter ?: return@collect
                        adapter?.showShader()
                    }
                    is EvaluationState.EvaluationSuccess -> {
                        hostComponent.reciteResult(state.data)

                        // 评测成功
                        val evaluationId = state.evaluationData?.evaluationId
                        // If no row has this evaluationId, pos becomes -1, there is no view
                        // holder, and the animation and row refresh are skipped.
                        val longSentenceModel = longSentenceList.firstOrNull {
                            it.evaluation?.evaluationId == evaluationId
                        }
                        val pos = longSentenceList.indexOf(longSentenceModel)
                        longSentenceModel?.evaluation = state.evaluationData
                        // 总分
                        score += state.evaluationData?.evaluationResult?.score?.toInt() ?: 0
                        // 成功失败动画
                        val vh =
                            binding.recyclerView.findViewHolderForAdapterPosition(pos)
                        val targetView = vh?.itemView
                        // The score is cut to an integer before the check, so 75.9 becomes 75 and
                        // fails, while 76 passes.
                        val isReciteSuccess =
                            (state.evaluationData?.evaluationResult?.score?.toInt()
                                ?: 0) > 75f
                        if (isReciteSuccess) {
                            // 评测成功
                            playSuccessLottie(targetView)
                            activity.playBookSound(getReciteSucSound(viewModel.initRepo.engineType))
                        } else {
                            // 评测失败
                            hostComponent.evaluateAfterAnimation()
                            // 播放错误音效
                            activity.playBookSound("sounds/单句背诵失败音效.mp3")
                        }
                        // The shake lasts 900 ms, or 0 ms when animations are off.
                        val duration = if (PdpSDKManager.config.isEnableAnimation) {
                            900L
                        } else {
                            0L
                        }

                        targetView?.shake(duration, 4f)
                        // Suspends the collector for one second so the shake and sounds can play
                        // before the row refreshes and the next evaluation starts.
                        delay(1000)
                        // 刷新
                        if (pos >= 0) {
                            adapter?.notifyItemChanged(pos)
                        }
                        // Runs even when no row matched, so the sequence still moves on.
                        adapter?.startEvaluate()
                    }
                    is EvaluationState.EvaluationFail -> {
                        // 评测失败
                        hide()
                        hostComponent.reciteResult(state.data)
                        hostComponent.evaluationExit(true)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Skipped when there is no row view or animations are off. Otherwise the lottie is centered on
     * the row's bottom edge: if that bottom is 300 px and the lottie is 120 px tall, translationY
     * is 300 − 60 = 240.
     */
    fun playSuccessLottie(targetView: View?) {
        if (targetView == null || !PdpSDKManager.config.isEnableAnimation) {
            return
        }
        // Invisible rather than gone, so the lottie keeps its measured height for the post block.
        binding.lottieResult.invisible()
        binding.lottieResult.post {
            // 获取 当前 targetView 在父布局中的位置
            val targetLocation = Rect()
            // getHitRect gives the row's bounds in its parent's coordinates.
            targetView.getHitRect(targetLocation)
            binding.lottieResult.translationY =
                (targetLocation.bottom - binding.lottieResult.height / 2).toFloat()
            // 显示并播放动画
            binding.lottieResult.visible()
            binding.lottieResult.playAnimation()
        }
    }

    override fun hide() {
        super.hide()
        // Constraints are removed from the root first, then the container fades out.
        binding.root.removeConstrain()
        binding.contentContainer.hideAlphaAnimate(BaseComponent.animationDuration) {
            // The component is removed only after the fade animation has finished.
            removeSelf()
        }
    }

    override fun show() {
        super.show()
        // Fades the content container in over the same duration that hide uses to fade it out.
        binding.contentContainer.showAlphaAnimate(BaseComponent.animationDuration)
    }
}
