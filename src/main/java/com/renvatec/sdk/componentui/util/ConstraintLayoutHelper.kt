/*
 * Extension functions that switch a view between two ConstraintLayout placements. addConstrain
 * places it between the iv_top_tag and cl_evaluation_container siblings, with a width set as a
 * fraction of the screen. removeConstrain anchors it to the parent bottom instead. Both cast
 * layoutParams to ConstraintLayout.LayoutParams, so the view must sit in a ConstraintLayout.
 */
package com.renvatec.sdk.componentui.util

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

import com.renvatec.sdk.nb_tools.getViewRectF
import com.renvatec.sdk.nb_tools.getScreenHeight
import com.renvatec.sdk.nb_tools.getScreenWidth
import com.renvatec.sdk.nb_tools.screenIsVertical
import com.renvatec.sdk.nb_tools.tabletDp2px
import com.renvatec.sdk.sdk_rj.R

fun View.addConstrain() {
    val context = this.context
    val isVertical = context.screenIsVertical()
    // The width is 92% of the screen when vertical and 60% otherwise. A 1000 px wide landscape
    // screen gives 600 px.
    val widthScale = if (isVertical) 0.92 else 0.6
    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
    layoutParams.topToBottom = R.id.iv_top_tag
    layoutParams.bottomToTop = R.id.cl_evaluation_container
    layoutParams.width = (context.getScreenWidth() * widthScale).toInt()
    layoutParams.topMargin = context.tabletDp2px(20f).toInt()
    layoutParams.bottomMargin = context.tabletDp2px(6f).toInt()
    this.layoutParams = layoutParams
}

fun View.removeConstrain() {
    val params = layoutParams as ConstraintLayout.LayoutParams
    val viewRectF = getViewRectF()
    // The margin is the gap between the screen height and the view's current rect bottom. For
    // example, 2000 − 1700 gives 300, which keeps that gap once bottomToBottom replaces
    // bottomToTop.
    params.bottomMargin = context.getScreenHeight() - viewRectF.bottom.toInt()
    params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    layoutParams = params
}
