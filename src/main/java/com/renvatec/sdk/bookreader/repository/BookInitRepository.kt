package com.renvatec.sdk.bookreader.repository

import android.content.Intent
import com.renvatec.sdk.bookreader.BookReadActivity
import com.renvatec.sdk.bookreader.data.BookSubject
import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.data.EngineInfo
import com.renvatec.sdk.data.PdpInitConfig
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.moshi.MagicBookJsonParser
import com.renvatec.sdk.nb_tools.moshi.TypeReference

class BookInitRepository {
    /**
     * A value of -1 means no page range was passed in the intent. The same holds when the intent
     * itself is null.
     */
    var startPageId = -1
        private set
    var endPageId = -1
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
    var subject: BookSubject? = null
        private set
    var engineType: String? = null
        private set
    var engineInfo: EngineInfo? = null
        private set
    var category: String? = null

    fun initData(intent: Intent?) {
        this.page_no = intent?.getStringExtra(BookReadActivity.KEY_PAGE_NO)
        this.page_id = intent?.getStringExtra(BookReadActivity.KEY_PAGE_ID)
        this.bookInitializeBean =
            intent
                ?.getStringExtra(BookReadActivity.KEY_REGISTER_DATA)
                ?.let {
                    MagicBookJsonParser.parseObject<BookInitialize>(
                        it,
                        object : TypeReference<BookInitialize>() {},
                    )
                }
        // Runs before bookId is derived. The token and book_userid on the bean are refreshed from
        // config only when getAuthToken exists and returns non-null.
        this.refreshBookAuth(bookInitializeBean)
        this.jsonUrl = intent?.getStringExtra(BookReadActivity.KEY_BOOK_JSON_URL)
        this.bookId = this.bookInitializeBean?.book_id?.toString()
        // A pdpConfig carried in the registered data takes precedence over one built from the
        // intent extras.
        this.pdpConfig =
            this.bookInitializeBean?.pdpConfig ?: PdpInitConfig.create(intent)
        this.extraInfo = intent?.getStringExtra(BookReadActivity.KEY_SPELL_EXTRA_INFO)
        this.subject = BookSubject.create(intent)
        this.engineType = intent?.getStringExtra(BookReadActivity.KEY_ENGINE_TYPE)
        this.engineInfo = EngineInfo.create(intent)
        this.category = intent?.getStringExtra(BookReadActivity.KEY_CATEGORY)
        this.startPageId = intent?.getIntExtra(BookReadActivity.KEY_START_PAGE_ID, -1) ?: -1
        this.endPageId = intent?.getIntExtra(BookReadActivity.KEY_END_PAGE_ID, -1) ?: -1
    }

    /**
     * Only has_buy == 1 counts as bought. A missing bean reads as not bought.
     */
    val isBuy: Boolean
        get() = bookInitializeBean?.has_buy == 1

    fun refreshBookAuth(bookInitialize: BookInitialize?) {
        // A null bean is left untouched.
        bookInitialize ?: return
        val config = PdpSDKManager.config
        val authToken = config.getAuthToken?.invoke(bookInitialize.book_id.toString())
        if (authToken != null) {
            bookInitialize.token = authToken
            // The user id is replaced only together with a fresh token, so the two stay
            // consistent.
            bookInitialize.book_userid = config.getUserId(bookInitialize.book_id.toString())
        }
    }
}
