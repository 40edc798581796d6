/*
 * Shows a continue-reading overlay made of a top tag and a bottom control bar. It slides them in
 * once layout has run, and slides them out before removing itself. The play button pauses or
 * resumes reading through the activity's ContinueReadingHelper, and the helper's pause flow drives
 * the button's activated state. The quit button and the back key both ask the view model to leave
 * continue-reading mode. When the view model's track mode flow reports a mode that is not
 * continue, hide() runs.
 */
package com.renvatec.sdk.componentui.component

import android.view.View
import androidx.core.view.ViewCompat
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinColor
import com.renvatec.sdk.componentui.databinding.PdpLayoutContinueReadingComponentBinding
import com.renvatec.sdk.componentui.delegate.IPdpContinueComponentUI
import com.renvatec.sdk.componentui.delegate.PdpContinueComponentUIDelegate
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.data.isContinue
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.launch

class PdpContinueReadingComponent : BaseBindingComponent<PdpLayoutContinueReadingComponentBinding>(),
    IPdpContinueComponentUI by PdpContinueComponentUIDelegate() {
    companion object {
        fun getInstance(): IComponent {
            return PdpContinueReadingComponent()
        }
    }

    /**
     * Resolved on first use rather than when the component is constructed.
     */
    private val readingHelper: ContinueReadingHelper by lazy {
        activity.continueReadingHelper
    }

    override fun initView() {
        viewModelStatusListener()
        // Both parts start invisible so that show() can fade and slide them in from hidden.
        binding.ivTopTag.alpha = 0f
        binding.clBottom.alpha = 0f
        // Posting defers show() until after layout, so measuredHeight is set and the tag really
        // starts above its final place instead of at offset 0.
        binding.root.post {
            show()
        }
        binding.ivQuit.clickScaleEffect()
        binding.ivTopTag.clickScaleEffect()
        binding.ivPlayState.clickScaleEffect()
        binding.ivQuit.limitFastClick {
            activity.playBookSound("sounds/1_\u6309\u94ae\u70b9\u51fb\u3001\u5f00\u5173\u97f3\u6548.mp3")
            viewModel.exitContinueReadingMode()
        }
        binding.ivPlayState.apply {
            // Activated state means reading is in progress
            isActivated = true
            limitFastClick {
                activity.playBookSound("sounds/1_\u6309\u94ae\u70b9\u51fb\u3001\u5f00\u5173\u97f3\u6548.mp3")
                // The click does not flip isActivated itself; the new state arrives through
                // isPauseReadingFlow in viewModelStatusListener.
                if (isActivated) {
                    pauseContinueReading()
                } else {
                    resumeContinueReading()
                }
            }
        }
        binding.ivTopTag.setSkinImage(R.drawable.pdp_continue_reading_top_tag)
        binding.ivPlayState.setSkinImage(R.drawable.pdp_selector_repeat_play_state)
        binding.ivQuit.apply {
            setCompoundDrawables(
                null, ResourcesUtil.getSkinDrawable(
                    this.context,
                    R.drawable.pdp_repeat_reading_quit,
                ), null, null
            )
            binding.ivQuit.setSkinColor(R.color.pdp_black_text_light_color)
        }
    }

    override fun initData() {}

    private fun viewModelStatusListener() {
        launch {
            viewModel.currentTrackModeFlow.collect {
                // Any mode other than continue triggers hide(), which ends by removing this
                // component.
                if (!it.isContinue) {
                    hide()
                }
            }
        }
        launch {
            readingHelper.isPauseReadingFlow.collect {
                // Inverted because the flow reports paused: paused true leaves the button not
                // activated, and the next click then resumes reading.
                binding.ivPlayState.isActivated = !it
            }
        }
    }

    private fun pauseContinueReading() {
        readingHelper.pauseReading()
    }

    private fun resumeContinueReading() {
        readingHelper.resumeReading()
    }

    override fun show() {
        super.show()
        binding.apply {
            // The tag starts one full height above its slot, e.g. a 40 px tag starts at -40 and
            // animates to 0.
            binding.ivTopTag.translationY = -this.ivTopTag.measuredHeight.toFloat()
            ViewCompat.animate(this.ivTopTag)
                .alpha(1f)
                .translationY(0f)
                .setDuration(animationDuration)
                .start()
            // In landscape the bar enters from the left by the root width; in portrait it rises
            // from below by the root height.
            this.clBottom.translationX =
                if (viewModel.isLandscape()) -landscapeRootWidth().toFloat() else 0f
            this.clBottom.translationY =
                if (viewModel.isLandscape()) 0f else portraitRootHeight().toFloat()
            ViewCompat.animate(this.clBottom)
                .translationX(0f)
                .translationY(0f)
                .alpha(1f)
                .setDuration(animationDuration)
                .setListener(null)
                .start()
        }
    }

    override fun hide() {
        super.hide()
        binding.apply {
            ViewCompat.animate(this.ivTopTag)
                .translationY(-this.ivTopTag.measuredHeight.toFloat())
                .alpha(0F)
                .setDuration(animationDuration)
                .start()
            ViewCompat.animate(this.clBottom)
                .translationX(if (viewModel.isLandscape()) -landscapeRootWidth().toFloat() else 0f)
                .translationY(if (viewModel.isLandscape()) 0f else portraitRootHeight().toFloat())
                .alpha(0f)
                .setDuration(animationDuration)
                .setListener(object : SimplePropertyAnimatorListener() {
                    override fun onAnimationEnd(view: View) {
                        removeSelf()
                    }

                })
                .start()
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.exitContinueReadingMode()
        // Returning true consumes the back press, so it only leaves continue-reading mode.
        return true
    }

    override fun orientationChange(isLandscape: Boolean) {
        // Layout changes for the new orientation go through the delegate's orientationChangeUI
        // with the current binding.
        orientationChangeUI(binding, isLandscape)
    }

}
