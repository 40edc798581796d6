/*
 * Holds a book's engine details as parsed from JSON by a Moshi-generated adapter. Snake-case keys
 * map through the @Json names, and the other keys must match the property names as written. When a
 * key is absent, the constructor default applies: empty text, false, null, or 0 for order_state.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 书本引擎信息（鉴权接口 book_init 的 engine_info）
 */
@JsonClass(generateAdapter = true)
data class EngineInfo(
    var jsonurl: String = "",
    var timestamp: String = "",
    var varidtime: String? = null,
    var isNoBrowsePaidPage: Boolean = false,
    var downloadurl: String? = null,
    @Json(name = "publish_bookid")
    var publishBookid: String? = null,
    @Json(name = "book_id")
    var bookId: String = "",
    var catalogueurl: String? = null,
    @Json(name = "is_clickread")
    var isClickread: Boolean = false,
    @Json(name = "engine_type")
    var engineType: String = "",
    var detailurl: String? = null,
    @Json(name = "is_openbook")
    var isOpenBook: Boolean = false,
    @Json(name = "category_lesson")
    var categoryLesson: String? = null,
    @Json(name = "item_title")
    var itemTitle: String? = null,
    @Json(name = "order_state")
    var orderState: Int = 0,
    @Json(name = "is_exp")
    var isExp: Boolean = false,
    @Json(name = "show_star")
    var showStar: Boolean = false,
    @Json(name = "is_free")
    var isFree: Boolean = false,
    @Json(name = "is_login")
    var isLogin: Boolean = false,
    @Json(name = "open_page_id")
    var openPageId: Int? = null,
    @Json(name = "open_page_no")
    var openPageNo: Int? = null,
    @Json(name = "start_page_id")
    var startPageId: Int? = null,
    @Json(name = "end_page_id")
    var endPageId: Int? = null,
    @Json(name = "parent_bookid")
    var parentBookid: String? = null,
    @Json(name = "hide_extension_page")
    var hideExtensionPage: Boolean = false,
    @Json(name = "need_report_history")
    var needReportHistory: Boolean = false,
    @Json(name = "help_video")
    var helpVideo: HelpVideo? = null,
) {
    // Declared in the body, so it is left out of equals, hashCode, copy and toString. The
    // generated adapter still reads and writes it under is_buy.
    @Json(name = "is_buy")
    var isBuy: Boolean = false
}
