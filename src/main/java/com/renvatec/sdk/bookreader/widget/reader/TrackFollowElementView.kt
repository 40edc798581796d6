/*
 * Page element for a track that inflates its own layout, starts disabled, and in initObserver
 * launches coroutines following the view model's click, score and enable flows. A matching click
 * or score event calls translateAnimator, which shrinks, fades and slides the view toward the
 * bottom centre of the screen; TranslateAnimatorListener then calls gone() and restores the
 * original transform. A tap shows an existing score or starts follow evaluation.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.getScreenSize
import com.renvatec.sdk.nb_tools.viewRectF
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.reader.databinding.PdpFollowTrackViewBinding
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.launch

/**
 * 追踪元素
 */
class TrackFollowElementView(context: Context) : BaseElementView<TrackInfo>(context) {


    /**
     * attachToRoot is true, so the layout's views become children of this view at construction.
     */
    val binding = PdpFollowTrackViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        clipChildren = false
        // Stays false until followReciteEnableFlow emits true through EnabledCollector.
        isEnabled = false
    }

    /**
     * 追读显示蒙层和指示器
     */
    private fun showFollowReadTrackBitmapView(trackInfo: TrackInfo) {
        // Starts enlarged and translucent so the animation below settles the view to scale 1.0 and
        // full opacity.
        alpha = 0.7F
        scaleX = 1.2F
        scaleY = 1.2F
        binding.viewTrack.setBorderColor(
            ResourcesUtil.getSkinColor(
                context,
                R.color.pdp_color_track_board
            )
        )
        binding.viewTrack.visible()
        binding.ivTrack.setImageBitmap(cropTrackTargetBitmap())
        ViewCompat.animate(this).apply {
            scaleX(1.0F)
            scaleY(1.0F)
            alpha(1.0F)
            setDuration(PdpSDKManager.config.animationDuration)
            setListener(object : SimplePropertyAnimatorListener() {

                override fun onAnimationEnd(animator: View) {
                }

            })
            start()
        }
    }

    internal fun translateAnimator() {
        val screenSize = context.getScreenSize(resources.configuration)
        val screenWidth = screenSize.first
        val screenHeight = screenSize.second
        val targetRect = viewRectF
        // The pre-animation translation is captured so TranslateAnimatorListener can restore it
        // afterwards.
        val originalX = translationX
        val originalY = translationY
        // Centres the view horizontally: on a 1080-wide screen with rect left 100 and width 200,
        // targetX adds 540 - 100 - 100 = 340, moving the centre from 200 to 540.
        val targetX = translationX + screenWidth / 2F - targetRect.left - targetRect.width() / 2
        // Puts the vertical centre 100dp above the screen bottom: with 100dp = 300px, height 2400,
        // bottom 800 and rect height 100, targetY adds 1350, moving the centre from 750 to 2100.
        val targetY =
            translationY + screenHeight - context.dp2px(100F) - targetRect.bottom + targetRect.height() / 2
        ViewCompat.animate(this).apply {
            scaleX(0F)
            scaleY(0F)
            alpha(0F)
            translationX(targetX)
            translationY(targetY)
            setDuration(PdpSDKManager.config.animationDuration)
            setListener(TranslateAnimatorListener(originalX, originalY))
            start()
        }
    }

    override fun modifiedLocationRect(rectF: RectF): RectF {
        return rectF
    }

    override fun onElementClick() {
        // Clicks before element info is set do nothing.
        val info = elementInfo ?: return
        // 已有分数的轨道展示成绩，否则开始跟读评测
        if (info.followScore != null) viewModel.showTrackEvaluationResult(info) else viewModel.enterFollowEvaluation(info)
    }

    override fun initObserver() {
        // Each observe call suspends while its flow is collected, so each needs its own launch; a
        // null viewScope starts none.
        viewScope?.launch {
            FollowTrackClickObserver(this@TrackFollowElementView).observe()
        }
        viewScope?.launch {
            ScoreTrackObserver(this@TrackFollowElementView).observe()
        }
        viewScope?.launch {
            EnabledObserver(this@TrackFollowElementView).observe()
        }
    }

    override fun initElementInfo(
        info: TrackInfo,
        isAdd: Boolean,
    ) {
    }

    /**
     * 显示追踪阴影
     */
    fun showTrackShadow(show: Boolean) {
        if (show) {
            ShowTrackShadowAction(this).invoke()
        } else {
            HideTrackShadowAction(this).invoke()
        }
    }

}
