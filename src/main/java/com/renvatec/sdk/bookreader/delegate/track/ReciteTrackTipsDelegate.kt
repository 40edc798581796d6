/*
 * Shows a text bubble and a result animation above recitation tracks, and lets the user select
 * tracks by dragging a finger over them. initReciteTips must run first: it inflates the layout
 * into the container, caches pixel sizes, installs the touch listener and sizes the animation
 * view. Every other public method does nothing until that binding exists. The show methods post
 * their positioning work so it runs after layout, then place views by translation from the track's
 * getShowRect().
 */
package com.renvatec.sdk.bookreader.delegate.track

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import com.renvatec.sdk.bookreader.constant.ReciteState
import com.renvatec.sdk.bookreader.data.TrackInfo
import com.renvatec.sdk.bookreader.data.isEnglish
import com.renvatec.sdk.bookreader.helper.getReciteLottie
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer
import com.renvatec.sdk.bookreader.widget.reader.TrackReciteElementView
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.HtmlLabel2Text
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.invisible
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.addTypefaceWithEvaluationType
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.reader.databinding.PdpReciteTipsBinding
import com.renvatec.sdk.sdk_rj.R
import com.valletix.xs_evaluatekit.EvaluationUtil
import com.valletix.xs_evaluatekit.extension.removeLineSeparator
import com.valletix.xs_evaluatekit.extension.replaceSquareBrackets

internal class ReciteTrackTipsDelegate : IReciteTrackTips {
    /**
     * Gap in pixels between a track and the bubble placed above or below it.
     */
    private var padding: Int = 0
    /**
     * dp5 and dp14 become the text's top and bottom padding, swapped according to the side the
     * bubble is on.
     */
    private var dp5: Int = 0
    private var dp14: Int = 0
    private lateinit var container: TrackInfoContainer
    private lateinit var binding: PdpReciteTipsBinding
    private var viewModel: BookVM? = null

    override fun initReciteTips(container: TrackInfoContainer) {
        viewModel = container.context.getBookViewModel()
        this.container = container
        padding = container.context.getPxWithDp(R.dimen.nbsdk_dp_3)
        dp5 = container.context.getPxWithDp(R.dimen.nbsdk_dp_5)
        dp14 = container.context.getPxWithDp(R.dimen.nbsdk_dp_14)
        
        binding = PdpReciteTipsBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            true,
        )
        // The listener captures this variable and keeps it across events, so a drag calls
        // checkTrack only once per element it enters.
        var touchedView: View? = null
        // Touches are consumed only while no track is being added and reciting is idle, all selected or finished
        binding.root.setOnTouchListener { _, event: MotionEvent ->
            if (container.addTrackJob?.isActive == true) {
                return@setOnTouchListener false
            }
            val reciteState = container.reciteState
            if (reciteState != null && reciteState !is ReciteState.SelectAll && reciteState !is ReciteState.Finish) {
                return@setOnTouchListener false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Topmost element views first
                    val views = container.children.toList().reversed()
                    var hasTouchedView = false
                    for (view in views) {
                        if (view !is TrackReciteElementView) {
                            continue
                        }
                        val rect: RectF? = view.elementInfo?.getShowRect()
                        if (rect != null && rect.contains(event.x, event.y)) {
                            // Entering a different element selects it and consumes the event at
                            // once; staying on the same element only records the hit and stops the
                            // search.
                            if (touchedView != view) {
                                view.checkTrack()
                                touchedView = view
                                return@setOnTouchListener true
                            } else {
                                hasTouchedView = true
                                break
                            }
                        }
                    }
                    // With the finger over no element the memory is cleared, so moving back onto
                    // the last element selects it again.
                    if (!hasTouchedView) {
                        touchedView = null
                    }
                    true
                }
                
                MotionEvent.ACTION_UP -> {
                    touchedView = null
                    true
                }
                
                else -> true
            }
        }
        // The width is half the page image's shown width, or half of 300dp when no page image is
        // known; for example, 300dp gives 150dp.
        binding.lottieResult.updateLayoutParams<ViewGroup.LayoutParams> {
            width = (viewModel?.currentBookPage?.imageInfo?.imageShowWidth?.toInt()
                ?: container.context.dp2px(300f).toInt()) / 2
        }
        initSkin()
    }

    private fun initSkin() {
        // The pair's first value is the animation to load, and its second is the folder for that
        // animation's images.
        val reciteLottie = getReciteLottie(viewModel?.initRepo?.engineType)
        binding.lottieResult.setAnimation(reciteLottie.first)
        binding.lottieResult.imageAssetsFolder = reciteLottie.second
    }

    override fun bringSelectLayerToFront() {
        // Calls made before initReciteTips are ignored here and in each method below.
        if (!this::binding.isInitialized) return
        binding.root.bringToFront()
    }

    override fun showReciteTips(track: TrackInfo) {
        if (!this::binding.isInitialized) return
        // A track without text leaves the bubble exactly as it was.
        val trackText = track.track_text ?: return
        // Invisible rather than gone keeps the bubble in layout, so the posted block can read its
        // real size.
        binding.tipContainer.invisible()
        binding.tipContainer.setBoardColor(ResourcesUtil.getSkinColor(binding.root.context, R.color.pdp_recite_tips_board))
        binding.tvContent.addTypefaceWithEvaluationType(
            EvaluationUtil.getEvaluationTextTypeBySubject(viewModel?.initRepo?.subject?.isEnglish() != false)
        )
        binding.tvContent.text = HtmlLabel2Text.applyStyles(
            trackText.removeLineSeparator().replaceSquareBrackets()
        )
        // Posting waits for the new text to be laid out, so the width and height read below fit
        // this text.
        binding.tvContent.post {
            binding.root.bringToFront()
            binding.tipContainer.visible()
            binding.tipContainer.alpha = 0f
            ViewCompat.animate(binding.tipContainer)
                .alpha(1f)
                .setDuration(PdpSDKManager.config.animationDuration)
                .setListener(object : SimplePropertyAnimatorListener() {
                    override fun onAnimationEnd(view: View) {
                        super.onAnimationEnd(view)
                        binding.tipContainer.alpha = 1f
                    }
                })
                .start()
            
            val lHeight = binding.tipContainer.height
            val lWidth = binding.tipContainer.width
            
            val rect = track.getShowRect()
            // The bubble is centred over the track and sits padding pixels above it; for a track
            // at left 100 with width 200 and a bubble 80 wide, left is 100 + 100 - 40 = 160.
            var left = rect.left + rect.width() / 2 - lWidth / 2
            var top = rect.top - lHeight - padding
            
            if (top < 10) {
                // Not enough room above the track: show the bubble below it
                top = rect.bottom + padding
                // Below the track the larger padding goes on top; above it, at the bottom. In both
                // cases it faces the track, and the position code changes with it.
                binding.tipContainer.setPosition(2)
                binding.tvContent.setPadding(binding.tvContent.paddingLeft, dp14, binding.tvContent.paddingRight, dp5)
            } else {
                binding.tipContainer.setPosition(1)
                binding.tvContent.setPadding(binding.tvContent.paddingLeft, dp5, binding.tvContent.paddingRight, dp14)
            }
            // Keeps the bubble 10px inside the container's edges and passes 0.3 or 0.7 to
            // setPositionPer. With width 1000 and bubble 200, left 900 becomes 790. When no clamp
            // applies, setPositionPer is not called, so an earlier value stays.
            if (left < 10) {
                left = 10f
                binding.tipContainer.setPositionPer(0.3f)
            } else if (left + lWidth > container.width) {
                left = container.width - lWidth - 10f
                binding.tipContainer.setPositionPer(0.7f)
            }
            
            // Translations serve as absolute offsets inside the container. hideReciteTips resets
            // them.
            binding.tipContainer.translationX = left
            binding.tipContainer.translationY = top
        }
    }

    override fun hideReciteTips() {
        if (!this::binding.isInitialized) return
        binding.tipContainer.gone()
        // Zeroing the offsets means the next show starts from the container's origin.
        binding.tipContainer.translationX = 0f
        binding.tipContainer.translationY = 0f
    }

    override fun showReciteSuccessLottie(track: TrackInfo) {
        if (!this::binding.isInitialized) return
        // With animations turned off in the SDK config, the result view is only hidden.
        if (!PdpSDKManager.config.isEnableAnimation) {
            hideReciteSuccessLottie()
            return
        }
        
        // Bringing the layer to the front puts the animation above the track element views.
        binding.root.bringToFront()
        
        // The view stays invisible until the posted block has centred it on the track using its
        // measured size.
        binding.lottieResult.invisible()
        binding.lottieResult.post {
            val rect = track.getShowRect()
            binding.lottieResult.translationX = rect.centerX() - binding.lottieResult.width / 2
            binding.lottieResult.translationY = rect.centerY() - binding.lottieResult.height / 2
            binding.lottieResult.visible()
            binding.lottieResult.playAnimation()
        }
    }

    
    override fun hideReciteSuccessLottie() {
        if (!this::binding.isInitialized) return
        // Gone removes the view from layout. showReciteSuccessLottie makes it visible again.
        binding.lottieResult.gone()
    }
}
