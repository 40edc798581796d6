/*
 * Holds book metadata read from JSON by key, with getters that fall back between alternate keys
 * and return an empty string if both are absent. The properties marked @Json(ignore = true) are
 * set at runtime and are never read or written by the adapter.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookInfo(
    val subtitle: String? = null,
    @Json(name = "bookid")
    val _bookid: String? = null,
    @Json(name = "bookid_3rd")
    val _bookid_3rd: String? = null,
    var title: String? = null,
    val bookname: String? = null,
    val itemname: String? = null,
    val default: Default? = null,
    val support: Support? = null,
    var experience_page_id: Long = 0L,
    val cover: String? = null
) {
    /**
     * Example: with bookid absent and bookid_3rd set to "x", this returns "x"; with both absent it
     * returns "", never null.
     */
    fun getBookId(): String = _bookid ?: _bookid_3rd ?: ""

    fun getBookName(): String = bookname ?: title ?: ""

    fun getBookCover(): String = cover ?: ""

    /**
     * 书本学科，打开书本时设置
     */
    @Json(ignore = true)
    var subject: BookSubject? = null

    /**
     * 书本的全局开关（如 use_independent_track）
     */
    @Json(ignore = true)
    var pdpGlobalVariablesBoolean: Map<String, Boolean>? = null

    /**
     * 横屏时是否纵向滑动
     */
    @Json(ignore = true)
    var verticalSlide: Boolean = false

    /**
     * 横屏时每页是否单独显示（否则两页并排）
     */
    fun fitPage(): Boolean = false
}
