package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Any field missing from JSON takes the default shown here, including an experience_page_id of 0.
 */
@JsonClass(generateAdapter = true)
data class BookInfo(
    val subtitle: String? = null,
    @Json(name = "bookid")
    val _bookid: String? = null,
    @Json(name = "bookid_3rd")
    val _bookid_3rd: String? = null,
    val title: String? = null,
    val bookname: String? = null,
    val itemname: String? = null,
    val default: Default? = null,
    val support: Support? = null,
    var experience_page_id: Long = 0L,
    val cover: String? = null
) {
    /**
     * The bookid value wins over bookid_3rd. If both are null, the result is an empty string.
     */
    fun getBookId(): String = _bookid ?: _bookid_3rd ?: ""

    /**
     * The bookname value wins over title. Null becomes an empty string.
     */
    fun getBookName(): String = bookname ?: title ?: ""

    fun getBookCover(): String = cover ?: ""
}
