package com.renvatec.sdk.bookreader.delegate.track

import android.graphics.RectF
import com.renvatec.sdk.bookreader.widget.reader.TrackElementView

/**
 * Click-triggered scaling of a track view; the scaled area comes from afterScaleRect.
 */
interface ITrackClickScale {
    /**
     * 当前放缩的值
     */
    var currentScaleValue: Float

    /**
     * Binds the view that later scale and hide calls act on.
     */
    fun initTrackClickScaleDelegate(view: TrackElementView)

    fun showTrackAndScaleAnimation()

    /**
     * 隐藏跟随音轨
     */
    fun hideTrack()

    /**
     * 获取放大之后的区域
     */
    val afterScaleRect: RectF
}
