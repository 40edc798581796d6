package com.renvatec.sdk.bookreader.controller

import android.widget.FrameLayout

import com.fort.andJni.JniLib1770012953
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.helper.ContinueReadingHelper
import com.renvatec.sdk.bookreader.helper.RepeatReadingHelper
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.TrackMode
import com.renvatec.sdk.init.manager.IBookController

/**
 * 阅读器控制器
 */
class BookControllerImpl(internal val activity: BookReaderActivity) : IBookController {

    /**
     * Each dependency is built lazily by a Function0 holding this controller, so nothing is
     * created until first use.
     */
    private val bookDataProvider: BookDataProvider by lazy(BookDataProviderLazy(this))

    private val continueReadingHelper: ContinueReadingHelper by lazy(ContinueReadingHelperLazy(this))

    private val repeatReadingHelper: RepeatReadingHelper by lazy(RepeatReadingHelperLazy(this))

    private val viewModel: BookVM by lazy(BookVMLazy(this))

    /**
     * Resolved from the activity layout on first access, so reading customContainer before the
     * activity's view is set may not find the view.
     */
    private val _customContainer: FrameLayout by lazy(CustomContainerLazy(this))

    override val customContainer: FrameLayout
        get() = _customContainer

    /**
     * 进入连读模式
     */
    override fun enterContinueReading() {
        JniLib1770012953.cV(this, 129)
    }

    /**
     * 退出连读模式
     */
    override fun exitContinueReading() {
        // Unlike the other mode switches, exit from continuous reading goes straight to the view
        // model, which is created on first use here.
        viewModel.exitContinueReadingMode()
    }

    /**
     * 开始指定句子复读
     */
    override fun enterRepeatReading() {
        JniLib1770012953.cV(this, 130)
    }

    /**
     * 退出复读模式
     */
    override fun exitRepeatReading() {
        JniLib1770012953.cV(this, 131)
    }

    /**
     * 获取当前页面信息
     */
    override fun getCurrentPageInfo(): PdpSDKBookInfo =
        JniLib1770012953.cL(this, 132) as PdpSDKBookInfo

    /**
     * 获取当前音轨模式
     */
    override fun getCurrentTrackMode(): TrackMode =
        JniLib1770012953.cL(this, 133) as TrackMode

    /**
     * 返回目录是否是目录3
     * @return 是否为目录3
     */
    override fun isCatalogV3(): Boolean {
        return JniLib1770012953.cZ(this, 134)
    }


    /**
     * 暂停连读
     */
    override fun pauseContinueReading() {
        JniLib1770012953.cV(this, 135)
    }

    /**
     * 暂停复读
     */
    override fun pauseRepeatReading() {
        JniLib1770012953.cV(this, 136)
    }

    /**
     * 继续连读
     */
    override fun resumeContinueReading() {
        JniLib1770012953.cV(this, 137)
    }

    /**
     * 继续复读
     */
    override fun resumeRepeatReading() {
        JniLib1770012953.cV(this, 138)
    }

    /**
     * 停止点读
     */
    override fun stopClickTrackPlay() {
        JniLib1770012953.cV(this, 139)
    }

    /**
     * 退出书籍
     */
    override fun closeBook() {
        // Closing the book only finishes the hosting activity; any cleanup depends on the activity
        // lifecycle.
        activity.finish()
    }

    /**
     * 获取体验页页码列表
     */
    override fun getExperiencePageNoList(): List<String> {
        // A missing book or missing experience page list both give an empty list, never null; for
        // example pages with pageNo "3" and "5" give ["3", "5"].
        return bookDataProvider.magicBook?.experiencePageIds?.map {
            it.pageNo
        } ?: ArrayList()
    }
}
