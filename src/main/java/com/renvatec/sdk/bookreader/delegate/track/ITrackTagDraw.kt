/*
 * Contract for drawing track tags on a photo view: once given the view, it starts a hint flicker
 * of a given type and paints the tag onto a supplied canvas.
 */
package com.renvatec.sdk.bookreader.delegate.track

import android.graphics.Canvas
import com.renvatec.sdk.bookreader.data.TrackTagFlickerType
import com.renvatec.sdk.bookreader.widget.ClickReadPhotoView

interface ITrackTagDraw {
    /**
     * 传入播放音轨的容器，可以直接在视频音轨上 画标脚
     */
    fun initPlayTagDraw(view: ClickReadPhotoView)

    /**
     * 开始音轨的提示动画
     */
    fun startTrackHintFlicker(type: TrackTagFlickerType)

    /**
     * 画个标脚
     */
    fun drawTrackVideoTag(canvas: Canvas)
}
