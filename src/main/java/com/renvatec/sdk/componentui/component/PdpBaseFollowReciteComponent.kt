/*
 * Drives the shared UI for follow-read and recite modes: it hides its root until the first layout
 * pass, then animates it in with show(). initData hands the activity's evaluation manager and the
 * current track mode to a shared PdpFollowReciteViewModel. It then collects two flows: mode
 * changes that end the session, and evaluation results that are turned into SDK callbacks with
 * page details. initView turns screen rotation off, and release turns it back on except for V4
 * engines. The isExitHide flag connects the mode collector to hideBottomButton, so the component
 * removes itself only when it was hidden because the mode was left.
 */
package com.renvatec.sdk.componentui.component

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.EvaluationState
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.widget.ComponentContainer
import com.renvatec.sdk.componentui.component.follow.PdpFollowReciteViewModel
import com.renvatec.sdk.componentui.databinding.PdpIncludeInteractBottomBinding
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.PdpPageInfo
import com.renvatec.sdk.data.isFollow
import com.renvatec.sdk.data.isRecite
import com.renvatec.sdk.data.toSimpleEvaluationResult
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.invisible
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.animation.AnimationHelper
import com.renvatec.sdk.sdk_rj.R

import kotlinx.coroutines.launch

open class PdpBaseFollowReciteComponent<VB : ViewBinding> : BaseBindingComponent<VB>() {

    /**
     * Set to true only when the track mode leaves recite or follow; hideBottomButton reads it to
     * decide whether to call removeSelf after the hide animation, then resets it.
     */
    protected var isExitHide = false

    /**
     * Uses the view tree's ViewModelStoreOwner, or the activity if there is none, so sibling
     * components under the same owner share one instance; because it is lazy, it must not be read
     * before binding exists.
     */
    val hostViewModel: PdpFollowReciteViewModel by lazy {
        binding.root.findViewTreeViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(PdpFollowReciteViewModel::class.java)
        } ?: ViewModelProvider(activity).get(PdpFollowReciteViewModel::class.java)
    }

    override fun initView() {
        activity.disableOrientation()
        run {
            binding.root.invisible()
        }
        // Posting delays show() until after the first layout, so the entrance animation works on
        // measured views instead of zero sizes.
        binding.root.post {
            show()
        }
    }

    protected fun initBottom(
        binding: PdpIncludeInteractBottomBinding,
        text: String
    ) {
        binding.ivExit.clickScaleEffect()
        binding.ivHelp.clickScaleEffect()
        binding.ivScore.clickScaleEffect()
        binding.ivScore.setText(text)
        with(ResourcesUtil) {
            binding.viewBottom?.setSkinBackground(R.drawable.pdp_bottom_function_bg)
            binding.ivScore.getIconImg()?.setSkinImage(R.drawable.pdp_follow_score)
            binding.ivScore.getIconText()?.setSkinColor(R.color.pdp_black_text_light_color)
            binding.ivExit.getIconImg()?.setSkinImage(R.drawable.pdp_follow_exit)
            binding.ivExit.getIconText()?.setSkinColor(R.color.pdp_black_text_light_color)
        }
        run {
            // limitFastClick guards against repeated taps, so one exit tap triggers onBackPressed
            // only once.
            binding.ivExit.limitFastClick {
                activity.playBookSound("sounds/1_按钮点击、开关音效.mp3")
                onBackPressed()
            }
        }
    }

    /**
     * Does nothing in portrait. In landscape, if the left menu is expanded, the top padding lines
     * the bottom bar up with its section; for example, sectionTop 300px at density 3 gives 300 -
     * 201 = 99px.
     */
    protected fun updateHelperMargin(binding: PdpIncludeInteractBottomBinding) {
        if(!viewModel.isLandscape()){
            return
        }
        // 只获取第一个，不需要遍历所有组件
        val component = activity.componentContainer().allComponent.find { it is LandscapeLeftMenuComponent }
        if (component is LandscapeLeftMenuComponent && component.expandHeight>0) {
            binding.clBottomContainer.setPadding(0,component.sectionTop - context.dp2px(67f).toInt(),0,0)
        }
    }

    override fun initData() {
        // The evaluation manager must be set before evaluationStateFlow is read below; if the flow
        // is still null, the safe call means no results are ever collected.
        hostViewModel.initEvaluationManager(activity.evaluationManager, viewModel.initRepo.engineType)
        hostViewModel.trackMode = viewModel.currentTrackMode
        hostViewModel.pdpSDKBookInfo = viewModel.getPDPSDKBookInfo()
        launch {
            viewModel.currentTrackModeFlow.collect {mode ->
                if (!(mode.isRecite || mode.isFollow)) {
                    isExitHide = true
                    hide()
                }
             }
        }
        launch {
            hostViewModel.evaluationStateFlow?.collect { state ->
                when (state) {
                    is EvaluationState.CancelEvaluate -> {
                        // A cancellation is reported to the view model only in recite mode; in
                        // follow mode it is ignored.
                        if (viewModel.currentTrackMode.isRecite) {
                            viewModel.onEvent(PDPSDKEvent.ReciteTrackCancel)
                        }
                    }
                    is EvaluationState.EvaluationSuccess, is EvaluationState.EvaluationFail -> {
                        // Only a failure carries an error code; a successful result passes null.
                        val errorCode = if (state is EvaluationState.EvaluationFail) {
                            state.error
                        } else null
                        state.evaluationData?.let { evaluationData ->
                            evaluationData.evaluationResult?.let {
                                val sdkCallback = viewModel.getSDKCallback()
                                val bookPage = viewModel.currentBookPage
                                // The track is matched by id on the current page only; if nothing
                                // matches, the page number and page id in pageInfo are null.
                                val trackInfo = bookPage?.getAllTrackInfoList()?.find { track ->
                                    track.track_id == evaluationData.trackId
                                }

                                val pageInfo = PdpPageInfo(
                                    trackInfo?.bookPage?.pageNo,
                                    trackInfo?.bookPage?.page_id,
                                    viewModel.getAudioIdWithBookPage(trackInfo?.bookPage),
                                    viewModel.getUnitIdWithBookPage(trackInfo?.bookPage),
                                    viewModel.getChapterIdWithBookPage(trackInfo?.bookPage)
                                )
                                val evaluationResult = it.toSimpleEvaluationResult(
                                    viewModel.currentTrackMode,
                                    pageInfo,
                                    evaluationData,
                                    errorCode,
                                    viewModel.beginEvaluateTime,
                                    evaluationData.originalEvalResult
                                )
                                sdkCallback?.onEvalResult(
                                    viewModel.getPDPSDKBookInfo(),
                                    evaluationResult
                                )
                            }
                        }

                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * In landscape without an exit, only the container slides left and the component stays
     * attached. In portrait, the button always slides down, and removal still depends on
     * isExitHide.
     */
    open fun hideBottomButton(bottomBtn : View,bottomContainer : View){
        with(AnimationHelper) {
            if (viewModel.isLandscape()) {
                if (isExitHide) {
                    bottomBtn.hideAlphaTranslateToLeftAnimate(BaseComponent.animationDuration){
                        if (isExitHide){
                            removeSelf()
                        }
                        isExitHide = false
                    }
                }else{
                    bottomContainer.hideAlphaTranslateToLeftAnimate(BaseComponent.animationDuration)
                }
            } else {
                bottomBtn.hideAlphaTranslateToBottomAnimate(BaseComponent.animationDuration){
                    if (isExitHide){
                        removeSelf()
                    }
                    isExitHide = false
                }
            }
        }
    }
    override fun release() {
        super.release()
        viewModel.disableFollowReciteTrack()
        // Restores the rotation turned off in initView, except for V4 engines, where it is left
        // disabled.
        if (!EngineType.isV4(viewModel.initRepo.engineType)){
            activity.enableOrientation()
        }
    }
    fun addChildComponent(container: ComponentContainer,component: IComponent){
        container.addComponent(component)
    }
    fun exitCallbackPageEvaluationResult() {
        // Runs in the activity's lifecycleScope, so the whole-page report is not tied to this
        // component's own scope, which release may end.
        activity.lifecycleScope.launch {
            val pageEvalResultList = viewModel.getPageEvalResultList().toMutableList()
            viewModel.getSDKCallback()?.onWholePageEvalResult(viewModel.getPDPSDKBookInfo(), pageEvalResultList)
        }
    }
}
