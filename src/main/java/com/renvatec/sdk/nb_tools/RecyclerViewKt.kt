/*
 * Clicks list items, delays a click on item 0 until the list next lays out, and smooth-scrolls to
 * a position. clickItemFirst adds a layout listener that removes itself on its first callback and
 * then calls clickItem(0) through safePost. smoothToTop builds a scroller that snaps to the start
 * and passes it to scrollToTarget.
 */
package com.renvatec.sdk.nb_tools

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView


fun RecyclerView.clickItem(index: Int) {
    // Null when that adapter position has no laid-out holder, so nothing is clicked.
    val holder = findViewHolderForAdapterPosition(index)
    if (holder?.itemView?.isVisible == true) {
        holder.itemView.performClick()
    }
}

fun RecyclerView.clickItemFirst() {
    // Each call adds another listener.
    addOnLayoutChangeListener(ClickItemFirstListener(this))
}

private class ClickItemFirstListener(private val thisClickItemFirst: RecyclerView) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed before the click, so each listener clicks at most once.
        thisClickItemFirst.removeOnLayoutChangeListener(this)
        thisClickItemFirst.safePost { thisClickItemFirst.clickItem(0) }
    }
}

fun RecyclerView.scrollToTarget(
    targetPosition: Int,
    smoothScroller: LinearSmoothScroller
) {
    smoothScroller.targetPosition = targetPosition
    val layoutManager = layoutManager
    // With any other layout manager nothing scrolls, though the scroller's target is already set.
    if (layoutManager is LinearLayoutManager) {
        layoutManager.startSmoothScroll(smoothScroller)
    }
}

fun RecyclerView.smoothToTop(targetPosition: Int) {
    val smoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            // Puts the target item's top at the list's top instead of scrolling as little as
            // possible.
            return SNAP_TO_START
        }
    }
    scrollToTarget(targetPosition, smoothScroller)
}
