/*
 * Re-styles the repeat-reading panel from an already inflated binding whenever the orientation
 * changes, switching its background, sizes, margins, text size and which view groups are shown.
 * orientationChangeUI must run first because it stores the binding and its context, which the
 * private helpers and the two size methods read; calling those earlier would hit an uninitialized
 * lateinit. Landscape mostly uses plain dp conversion while portrait uses the tablet variants.
 * Both helpers assign the clTop and clRepeatHint top margins, the clIcon chain style, clRepeatAll
 * bottom padding, group visibility and the groupRepeatState member list, so those values switch
 * each time rather than carrying over.
 */
package com.renvatec.sdk.componentui.delegate

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.core.view.updatePadding
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.componentui.databinding.PdpLayoutRepeatReadingComponentBinding
import com.renvatec.sdk.nb_tools.setDrawableAndSize
import com.renvatec.sdk.nb_tools.dp2px
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.nb_tools.isAllScreenDevice
import com.renvatec.sdk.nb_tools.sp2px
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.nb_tools.tabletSp2px
import com.renvatec.sdk.sdk_rj.R

class PdpRepeatComponentUIDelegate : IPdpRepeatComponentUI {

    /**
     * Set on every orientationChangeUI call and read by the helpers and size methods, so the
     * delegate always works on the most recently passed binding.
     */
    private lateinit var binding: PdpLayoutRepeatReadingComponentBinding
    private lateinit var context: Context


    /**
     * Order matters: the fields are assigned before anything that calls landscapeRootWidth or
     * portraitRootHeight, which read context.
     */
    override fun orientationChangeUI(binding: PdpLayoutRepeatReadingComponentBinding, isLandscape: Boolean) {

        this.binding = binding
        this.context = binding.root.context

        binding.clBottom.setSkinBackground(
            if (isLandscape) {
                R.drawable.pdp_shape_repeat_select_landscape_bg
            } else {
                R.drawable.pdp_shape_repeat_select_bg
            }
        )

        // Landscape gets a fixed width and full height, while portrait gets full width and a fixed
        // height, so exactly one dimension is fixed in each orientation.
        binding.clBottom.updateLayoutParams {
            width = if (isLandscape) landscapeRootWidth() else ConstraintLayout.LayoutParams.MATCH_PARENT
            height = if (isLandscape) ConstraintLayout.LayoutParams.MATCH_PARENT else portraitRootHeight()
        }

        binding.ivPlayState.updateLayoutParams {
            width = if (isLandscape) ConstraintLayout.LayoutParams.MATCH_PARENT else context.tabletDp2px(54f).toInt()

        }

        // The size is given in pixels because both conversion helpers are used here as returning
        // pixel values, not sp.
        binding.tvRepeatHint.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (isLandscape) context.sp2px(16f) else context.tabletSp2px(14f)
        )

        if (isLandscape) {
            landscapeViewConstraint()
        } else {
            portraitViewConstraint()
        }

        // The same converted size is applied to both the quit and catalog icons, truncated to
        // whole pixels.
        val size = if (isLandscape) context.dp2px(24f) else context.tabletDp2px(27f)
        run {
            binding.ivQuit.setDrawableAndSize(size.toInt())
            binding.ivCatalog.setDrawableAndSize(size.toInt())
        }

        // The first value of the pair becomes the tag width and the second its end margin, for
        // example 106dp wide with a 40dp end margin in landscape.
        val ivTagSize = if (isLandscape) {
            context.dp2px(106f).toInt() to context.dp2px(40f).toInt()
        } else {
            context.tabletDp2px(94f).toInt() to context.tabletDp2px(35f).toInt()
        }
        binding.ivTopTag.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            this.width = ivTagSize.first
            marginEnd = ivTagSize.second
        }

        // Portrait on an all-screen device gets no top space, other portrait devices get the dp_15
        // dimension, and landscape always gets the dp_25 dimension.
        if (!isLandscape) {
            if (context.isAllScreenDevice()) {
                binding.topSpace.updateLayoutParams {
                    height = 0
                }
            } else {
                binding.topSpace.updateLayoutParams {
                    height = context.getPxWithDp(R.dimen.nbsdk_dp_15)
                }
            }
        } else {
            binding.topSpace.updateLayoutParams {
                height = context.getPxWithDp(R.dimen.nbsdk_dp_25)
            }
        }

    }


    private fun landscapeViewConstraint() {
        binding.clRepeatAll.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(
                left = 0,
            )
        }

        // A packed chain groups the icon column together vertically in landscape, while portrait
        // switches it back to a spread chain.
        binding.clIcon.updateLayoutParams<ConstraintLayout.LayoutParams> {
            verticalChainStyle = ConstraintSet.CHAIN_PACKED
        }
        binding.clTop.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(top = context.dp2px(24f).toInt())
        }
        binding.ivQuit.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(bottom = context.dp2px(49f).toInt())
        }
        binding.clRepeatHint.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(top = context.dp2px(13f).toInt())
        }
        binding.ivCatalog.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(top = context.dp2px(16f).toInt())
        }

        binding.groupLandscape.visibility = View.VISIBLE
        binding.groupPortrait.visibility = View.GONE

        // Landscape puts all three icons in the repeat-state group, so any visibility applied to
        // that group also affects quit and catalog; portrait narrows it to the play-state icon
        // alone.
        binding.groupRepeatState.setReferencedIds(
            intArrayOf(
                com.renvatec.sdk.sdk_rj.R.id.iv_quit,
                com.renvatec.sdk.sdk_rj.R.id.iv_play_state,
                com.renvatec.sdk.sdk_rj.R.id.iv_catalog
            )
        )
        binding.clRepeatAll.updatePadding(bottom = 0)
    }

    private fun portraitViewConstraint() {
        // Portrait clears every margin on the three icons so that landscape margins such as the
        // 49dp bottom on ivQuit do not remain.
        binding.ivPlayState.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(
                left = 0,
                top = 0,
                right = 0,
                bottom = 0
            )
        }

        binding.ivQuit.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(
                left = 0,
                top = 0,
                right = 0,
                bottom = 0
            )
        }

        binding.ivCatalog.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(
                left = 0,
                top = 0,
                right = 0,
                bottom = 0
            )
        }

        binding.clIcon.updateLayoutParams<ConstraintLayout.LayoutParams> {
            verticalChainStyle = ConstraintSet.CHAIN_SPREAD
        }

        // The padding is 120dp divided by 2.8; at a density of 2 that is 240 / 2.8 ≈ 85.7,
        // truncated to 85 pixels.
        if (context.isAllScreenDevice()) {
            val padding = context.dp2px(120f)
            binding.clRepeatAll.updatePadding(bottom = (padding / 2.8f).toInt())
        } else {
            binding.clRepeatAll.updatePadding(bottom = 0)
        }

        binding.clTop.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(top = 0)
        }

        binding.clRepeatHint.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            updateMargins(top = context.dp2px(24f).toInt())
        }
        binding.groupLandscape.visibility = View.GONE
        binding.groupPortrait.visibility = View.VISIBLE

        binding.groupRepeatState.setReferencedIds(
            intArrayOf(
                com.renvatec.sdk.sdk_rj.R.id.iv_play_state
            )
        )
    }


    /**
     * Both branches use 658; only the conversion differs, with tablet scaling for all-screen
     * devices.
     */
    override fun landscapeRootWidth(): Int {
        if (context.isAllScreenDevice()) {
            return context.tabletDp2px(658f).toInt()
        }
        return context.dp2px(658f).toInt()
    }

    /**
     * All-screen devices get 495 through tablet conversion, and other devices get 440 through
     * plain dp conversion.
     */
    override fun portraitRootHeight(): Int {
        if (context.isAllScreenDevice()) {
            return context.tabletDp2px(495f).toInt()
        }
        return context.dp2px(440f).toInt()
    }
}
