/*
 * Zooms one tapped track view to the largest scale that still fits inside its parent, shifting it
 * so it stays within the parent's bounds, while fading in an overlay from PdpTrackViewBinding at
 * the same scale. initTrackClickScaleDelegate must run after layout, because the scale and
 * translations come from the view's current size and position. showTrackAndScaleAnimation and
 * hideTrack drive the same animation in opposite directions. When the animation ends, the final
 * scale is passed to the element view, and on hide the overlay is detached.
 */
package com.renvatec.sdk.bookreader.delegate.track

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.renvatec.sdk.bookreader.widget.reader.TrackElementView
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.reader.databinding.PdpTrackViewBinding
import kotlin.math.min

class TrackClickAnimationDelegate : ITrackClickScale {
    /**
     * Both lazies read elementView, so touching either before initTrackClickScaleDelegate throws.
     */
    private val binding by lazy { PdpTrackViewBinding.inflate(LayoutInflater.from(context), null, false) }
    private val context by lazy { elementView.context }

    private lateinit var elementView: TrackElementView
    /**
     * This value stays 0 if the view had no size at init time, and showing would then animate the
     * view down to scale 0.
     */
    override var currentScaleValue = 0f
    private var needTranslationX = 0f
    private var needTranslationY = 0f
    private fun calculateMaxScaleValue() {
        val parent = elementView.parent as? View ?: return
        val width = elementView.width.toFloat()
        val height = elementView.height.toFloat()
        if (width <= 0f || height <= 0f) {
            return
        }
        // 放大到不超出父布局的最大倍数
        currentScaleValue = min(parent.width / width, parent.height / height)

        val scaledWidth = width * currentScaleValue
        val scaledHeight = height * currentScaleValue
        val scaledLeft = elementView.left - (scaledWidth - width) / 2
        val scaledTop = elementView.top - (scaledHeight - height) / 2
        // 放大后超出父布局的部分需要平移回来
        needTranslationX = scaledLeft.coerceAtMost(parent.width - scaledWidth).coerceAtLeast(0f) - scaledLeft
        needTranslationY = scaledTop.coerceAtMost(parent.height - scaledHeight).coerceAtLeast(0f) - scaledTop
    }

    override val afterScaleRect: RectF
        get() {
            // Repeats the centre-scaling from calculateMaxScaleValue, then adds the stored
            // translation, giving the on-screen bounds after the show animation.
            val width = elementView.width * currentScaleValue
            val height = elementView.height * currentScaleValue
            val left = elementView.left - (width - elementView.width) / 2 + needTranslationX
            val top = elementView.top - (height - elementView.height) / 2 + needTranslationY
            return RectF(left, top, left + width, top + height)
        }


    override fun initTrackClickScaleDelegate(view: TrackElementView) {
        elementView = view
        calculateMaxScaleValue()
    }

    override fun showTrackAndScaleAnimation() {
        startClickAnimation(true)
    }

    override fun hideTrack() {
        startClickAnimation(false)
    }

    private fun startClickAnimation(
        show: Boolean,
        duration: Long = PdpSDKManager.config.animationDuration
    ) {
        val toScale = if (show) currentScaleValue else 1f
        // The parent check keeps the overlay from being added twice, since a view that already has
        // a parent cannot be added again.
        if (show && binding.root.parent == null) {
            (elementView.parent as? ViewGroup)?.addView(binding.root)
        }
        startPlayIconTransitionAnim(show, duration, toScale)

        ViewCompat.animate(elementView)
            .scaleX(toScale)
            .scaleY(toScale)
            .translationX(if (show) needTranslationX else 0f)
            .translationY(if (show) needTranslationY else 0f)
            .setDuration(duration)
            .setListener(object : SimplePropertyAnimatorListener() {
                // On hide, the overlay is removed only after the fade and shrink finish.
                override fun onAnimationEnd(view: View) {
                    if (!show) {
                        this@TrackClickAnimationDelegate.removeFromParent()
                    }
                    // 更新矩阵
                    elementView.setSvgAnimatorScaleValue(if (show) currentScaleValue else 1f)
                }
            })
            .start()
    }

    fun removeFromParent() {
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
    }


    /**
     * 开始动画
     * @param show Boolean
     * @param duration Long
     * @param toScale Float
     */
    private fun startPlayIconTransitionAnim(show: Boolean, duration: Long, toScale: Float) {
        // The overlay scales with the element but is not translated, so it stays centred on the
        // unshifted position.
        ViewCompat.animate(binding.root)
            .alpha(if (show) 1f else 0f)
            .scaleX(toScale)
            .scaleY(toScale)
            .setDuration(duration)
            .start()
    }
}
