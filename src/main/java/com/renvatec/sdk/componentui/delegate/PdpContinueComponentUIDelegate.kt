/*
 * Applies orientation-specific sizes, backgrounds and constraints to a continue-reading binding's
 * views. orientationChangeUI first stores the binding root's context, then resizes the play-state
 * icon, bottom container, quit icon, top tag and top spacer in turn. The two size getters read
 * that stored context, so they work only after orientationChangeUI has run at least once.
 */
package com.renvatec.sdk.componentui.delegate

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.componentui.databinding.PdpLayoutContinueReadingComponentBinding
import com.renvatec.sdk.nb_tools.setDrawableAndSize
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.isAllScreenDevice
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R

internal class PdpContinueComponentUIDelegate: IPdpContinueComponentUI {

    /**
     * Assigned at the start of every orientationChangeUI call; reading it earlier, including
     * through either size getter, throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    override fun orientationChangeUI(
        binding: PdpLayoutContinueReadingComponentBinding,
        landscape: Boolean
    ) {
        this.context = binding.root.context
        // A width of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so in landscape the play-state
        // icon spans its parent; in portrait it is fixed at 54 dp.
        binding.ivPlayState.let {
            val ivPlayStateParams = it.layoutParams
            ivPlayStateParams.width = if (landscape) -1 else context.tabletDp2px(54f).toInt()
            it.layoutParams = ivPlayStateParams
        }

        binding.clBottom.apply {
            binding.clBottom.setSkinBackground(
                if (landscape) R.drawable.pdp_shape_repeat_select_landscape_bg
                else R.drawable.pdp_shape_repeat_select_bg
            )
            val params = this.layoutParams
            // landscapeRootWidth depends on the context assigned at the top of this method.
            params.width = if (landscape) landscapeRootWidth() else ViewGroup.LayoutParams.MATCH_PARENT
            // Landscape fills the height; portrait uses the fixed portraitRootHeight value,
            // converted from dp.
            params.height = if(!landscape) portraitRootHeight() else { ViewGroup.LayoutParams.MATCH_PARENT}
            layoutParams = params
        }

        // Quit icon size in pixels: 24 dp through dp2px in landscape, 27 dp through tabletDp2px in
        // portrait, truncated to Int.
        val w = (if (landscape) dp2px(context, 24f) else context.tabletDp2px(27f)).toInt()
        run {
            binding.ivQuit.setDrawableAndSize(w)
        }

        // The set starts as a copy of clBottom's current constraints, so anchors left by the other
        // orientation survive unless cleared, which is why each branch clears one side first.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.clBottom)
        if (landscape) {
            // With the old top anchor left in place, adding the bottom anchor would centre the
            // icon vertically instead of holding it 15 dp above the bottom; the left and right
            // anchors centre it horizontally.
            constraintSet.clear(binding.ivQuit.id, ConstraintSet.TOP)
            constraintSet.connect(
                binding.ivQuit.id,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                0
            )
            constraintSet.connect(
                binding.ivQuit.id,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                0
            )
            constraintSet.connect(
                binding.ivQuit.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                context.tabletDp2px(15f).toInt()
            )
        } else {
            // Clearing LEFT leaves only the right anchor, so the icon sits 12 dp in from the right
            // edge, while the top and bottom anchors centre it vertically.
            constraintSet.clear(binding.ivQuit.id, ConstraintSet.LEFT)
            constraintSet.connect(
                binding.ivQuit.id,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                context.tabletDp2px(12f).toInt()
            )
            constraintSet.connect(
                binding.ivQuit.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                0
            )
            constraintSet.connect(
                binding.ivQuit.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
        }
        constraintSet.applyTo(binding.clBottom)

        // The cast gives access to marginEnd; width and margin are both set before the params are
        // reassigned.
        val topTagParams = binding.ivTopTag.layoutParams as ViewGroup.MarginLayoutParams
        topTagParams.let {
            it.width = if (landscape) dp2px(context, 106f).toInt() else context.tabletDp2px(94f).toInt()
            it.marginEnd = if (landscape) dp2px(context, 40f).toInt() else context.tabletDp2px(35f).toInt()
            binding.ivTopTag.layoutParams = it
        }

        // Spacer height is 0 in portrait when isAllScreenDevice is true, nbsdk_dp_15 on other
        // portrait devices, and nbsdk_dp_25 in landscape.
        if (!landscape) {//竖屏
            if (context.isAllScreenDevice()) {//全面屏
                binding.topSpace.layoutParams = binding.topSpace.layoutParams.apply { height = 0 }
            } else {
                binding.topSpace.layoutParams = binding.topSpace.layoutParams.apply { height = context.getPxWithDp(R.dimen.nbsdk_dp_15) }
            }
        } else {
            binding.topSpace.layoutParams = binding.topSpace.layoutParams.apply { height = context.getPxWithDp(R.dimen.nbsdk_dp_25) }
        }

    }


    /**
     * Pixel value converted from dp.
     */
    override fun landscapeRootWidth(): Int {
        return dp2px(context, 460f).toInt()
    }

    /**
     * Converts on every call, so the result follows the context stored by the latest
     * orientationChangeUI.
     */
    override fun portraitRootHeight(): Int {
        return context.tabletDp2px(410f).toInt()
    }
}
