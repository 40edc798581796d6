/*
 * Implements the IBookController contract by forwarding each call to objects owned by the
 * BookReaderActivity it wraps. The view model, data provider, reading helpers and custom container
 * are each fetched lazily through small Function0 classes, so the activity is reached only on
 * first use and its fields must be ready by then. Mode changes go through BookVM, pause and resume
 * go through the continue and repeat reading helpers, and book details come from the data
 * provider's magicBook.
 */
package com.renvatec.sdk.bookreader.controller

import android.widget.FrameLayout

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
     * Each lazy delegate runs its Function0 once on first access and keeps that instance for this
     * controller's lifetime.
     */
    private val bookDataProvider: BookDataProvider by lazy(BookDataProviderLazy(this))

    private val continueReadingHelper: ContinueReadingHelper by lazy(ContinueReadingHelperLazy(this))

    private val repeatReadingHelper: RepeatReadingHelper by lazy(RepeatReadingHelperLazy(this))

    private val viewModel: BookVM by lazy(BookVMLazy(this))

    private val _customContainer: FrameLayout by lazy(CustomContainerLazy(this))

    override fun getCustomContainer(): FrameLayout = _customContainer

    /**
     * 进入连读模式
     */
    override fun enterContinueReading() {
        viewModel.enterContinueReadingMode()
    }

    /**
     * 退出连读模式
     */
    override fun exitContinueReading() {
        viewModel.exitContinueReadingMode()
    }

    /**
     * 开始指定句子复读
     */
    override fun enterRepeatReading() {
        viewModel.enterRepeatReadingMode()
    }

    /**
     * 退出复读模式
     */
    override fun exitRepeatReading() {
        viewModel.exitRepeatReadingMode(false)
    }

    /**
     * 获取当前页面信息
     */
    override fun getCurrentPageInfo(): PdpSDKBookInfo =
        viewModel.getPDPSDKBookInfo()!!

    /**
     * 获取当前音轨模式
     */
    override fun getCurrentTrackMode(): TrackMode =
        viewModel.currentTrackMode

    /**
     * 返回目录是否是目录3
     * @return 是否为目录3
     */
    override fun isCatalogV3(): Boolean {
        // True only when bookaudio_v3 is non-null and non-empty; a null magicBook also gives
        // false.
        return !bookDataProvider.magicBook?.bookaudio_v3.isNullOrEmpty()
    }


    /**
     * 暂停连读
     */
    override fun pauseContinueReading() {
        continueReadingHelper.pauseReading()
    }

    /**
     * 暂停复读
     */
    override fun pauseRepeatReading() {
        repeatReadingHelper.pauseReading()
    }

    /**
     * 继续连读
     */
    override fun resumeContinueReading() {
        continueReadingHelper.resumeReading()
    }

    /**
     * 继续复读
     */
    override fun resumeRepeatReading() {
        repeatReadingHelper.resumeReading()
    }

    /**
     * 停止点读
     */
    override fun stopClickTrackPlay() {
        // Clearing the current play track is how click-to-read playback is stopped.
        viewModel.setCurrentPlayTrack(null)
    }

    /**
     * 退出书籍
     */
    override fun closeBook() {
        // Finishing the activity is what closes the book.
        activity.finish()
    }

    /**
     * 获取体验页页码列表
     */
    override fun getExperiencePageNoList(): List<String> {
        // Maps each experience page to its pageNo; a null book or null page list gives an empty
        // list.
        return bookDataProvider.magicBook?.experiencePageIds?.map {
            it.pageNo
        } ?: ArrayList()
    }
}
