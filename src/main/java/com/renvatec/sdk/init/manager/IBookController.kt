/*
 * Declares what a host can do with an open book: close it, read the current page, catalog version
 * and track mode, list experience pages, and enter, exit, pause or resume repeat reading and
 * continue reading.
 */
package com.renvatec.sdk.init.manager

import android.widget.FrameLayout
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.TrackMode

/**
 * 伴读控制器
 */
interface IBookController {
    fun closeBook()
    fun getCurrentPageInfo(): PdpSDKBookInfo
    fun getCustomContainer(): FrameLayout?

    /**
     * 是否为 3.0 目录
     */
    fun isCatalogV3(): Boolean

    /**
     * 获取点读组件的轨道状态
     */
    fun getCurrentTrackMode(): TrackMode

    fun getExperiencePageNoList(): List<String>
    fun stopClickTrackPlay()

    fun enterRepeatReading()
    fun exitRepeatReading()
    fun pauseRepeatReading()
    fun resumeRepeatReading()
    fun enterContinueReading()
    fun exitContinueReading()
    fun pauseContinueReading()
    fun resumeContinueReading()
}
