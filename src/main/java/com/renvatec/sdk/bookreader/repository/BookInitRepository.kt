/*
 * Holds the start-up state of a book reader screen, filled from an Intent by initData and partly
 * replaced later by refreshBookAuth. initData parses the init-info JSON into a BookInitialize,
 * takes its engine info, and copies page, book, engine, category and page-range values into
 * properties. subject and isBuy are worked out on every read from category and engineInfo.
 */
package com.renvatec.sdk.bookreader.repository

import android.content.Intent
import com.renvatec.sdk.bookreader.data.BookSubject
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.EngineInfo
import com.renvatec.sdk.data.PdpInitConfig
import com.renvatec.sdk.data.SDKConstant
import com.renvatec.sdk.nb_tools.moshi.NBMoshi

class BookInitRepository {
    /**
     * A value of -1 means no page range was passed. The range comes from init_info's engine_info.
     */
    var startPageId = -1L
        private set
    var endPageId = -1L
        private set
    var page_no: String? = null
    var page_id: String? = null
    var bookInitializeBean: BookInitialize? = null
    var jsonUrl: String? = null
        private set
    var bookId: String? = null
    var pdpConfig: PdpInitConfig? = null
        private set
    var extraInfo: String? = null
    /**
     * Only the two exact category strings map to MATH and LANGUAGE, and any other value, including
     * null, falls back to ENGLISH.
     */
    val subject: BookSubject
        get() = when (category) {
            "数学" -> BookSubject.MATH
            "语文" -> BookSubject.LANGUAGE
            else -> BookSubject.ENGLISH
        }
    var engineType: String? = null
        private set
    var engineInfo: EngineInfo? = null
        private set
    var category: String? = null

    fun initData(intent: Intent?) {
        this.page_no = intent?.getStringExtra(SDKConstant.ARG_PAGE_NO)
        this.page_id = intent?.getStringExtra(SDKConstant.ARG_PAGE_ID)
        this.bookInitializeBean = NBMoshi.fromJson<BookInitialize>(intent?.getStringExtra(SDKConstant.ARG_INIT_INFO))
        this.engineInfo = bookInitializeBean?.engine_info
        // With a non-null bean this reassigns the engine info just read, and a bean without
        // engine_info keeps the value set above.
        this.refreshBookAuth(bookInitializeBean)
        this.jsonUrl = engineInfo?.jsonurl
        // An explicit book id extra takes priority over the one in engine info.
        this.bookId = intent?.getStringExtra(SDKConstant.ARG_BOOK_ID) ?: engineInfo?.bookId
        this.pdpConfig = this.bookInitializeBean?.config
        this.extraInfo = intent?.getStringExtra(SDKConstant.ARG_EXTRA_INFO)
        this.engineType = engineInfo?.engineType
        this.category = engineInfo?.categoryLesson
        // A missing start or end falls back to -1, the no-range marker.
        this.startPageId = engineInfo?.startPageId?.toLong() ?: -1L
        this.endPageId = engineInfo?.endPageId?.toLong() ?: -1L
    }

    /**
     * A missing bean reads as not bought.
     */
    val isBuy: Boolean
        get() = engineInfo?.isBuy == true

    /**
     * A refreshed auth (FlowBus "init_info") replaces the bean and its engine info; a null bean is
     * left untouched.
     */
    fun refreshBookAuth(bookInitialize: BookInitialize?) {
        // Only the bean and engineInfo are replaced here, while jsonUrl, bookId, engineType,
        // category and the page range keep the values from initData.
        bookInitialize ?: return
        bookInitializeBean = bookInitialize
        bookInitialize.engine_info?.let { engineInfo = it }
    }
}
