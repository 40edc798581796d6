/*
 * Smooth scroller that centers the target view in the container, except for explicit start or end
 * snaps.
 */
package com.renvatec.sdk.nb_tools.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller : LinearSmoothScroller {

    constructor(context: Context) : super(context)

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        when (snapPreference) {
            LinearSmoothScroller.SNAP_TO_START ->
                //移动到开始位置
                return boxStart - viewStart
            LinearSmoothScroller.SNAP_TO_END ->
                //移动到结束位置
                return boxEnd - viewEnd
        }
        //居中:容器中心与视图中心的差值即为需要移动的距离
        val dtStart = boxStart + (boxEnd - boxStart) / 2 - (viewEnd - viewStart) / 2
        // For example, with box 0..1000 and view 100..300, dtStart = 500 - 100 = 400, so it
        // returns 300 and the view moves to 400..600.
        return dtStart - viewStart
    }
}
