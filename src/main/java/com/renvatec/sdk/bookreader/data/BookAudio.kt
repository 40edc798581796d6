/*
 * Holds one audio entry of a book, read and written by a Moshi-generated adapter; it may nest
 * child entries and records which page ids it covers. Identity rests on the composite string from
 * getAudioId: equals compares it, hashCode uses only audio_id, and toString prints it with title
 * and level.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookAudio(

        var audio_id: Int = 0,
        var mp3name: String? = null,
        var mp3url_source: String? = null,
        var mp3url: String? = null,
        var title: String? = null,
        var duration: Double? = null,
        var page: Int? = null,
        var unit: String? = null,
        var page_no: Int? = null,
        var page_no_v2: String? = null,
        var page_id: Long? = 0,
        var chapter_id_3rd: String? = null,
        var children: MutableList<BookAudio>? = null,
        var bookPage: BookPage? = null,
        val containsPageIds: MutableList<Long>? = ArrayList(),
        val unitContainsPageIds: MutableList<Long>? = ArrayList(),
        var isExpPage: Boolean = false,
        var isPublished: Boolean = false,

        // local use
        @Json(ignore = true)
        var level: Int? = null,
        @Json(ignore = true)
        var hasChild: Boolean? = null,
        @Json(ignore = true)
        var isFinish: Boolean? = null) {

    /**
     * Checks this entry and its direct children only; grandchildren are not searched.
     */
    fun isBookPage(): Boolean {
        if (this.isBookPageType()) {
            return true
        }

        if (this.children != null) {
            for (item in children!!) {
                if (item.isBookPageType()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * A null or zero page id both mean the entry is not tied to a page.
     */
    private fun isBookPageType(): Boolean = this.page_id != null && this.page_id!!.toInt() != 0

    fun addPageId(page_id: Long) {
        if (containsPageIds == null) {
            return
        }

        // Keeps containsPageIds free of repeats; with a null list the id is silently dropped.
        if (!containsPageIds.contains(page_id)) {
            containsPageIds.add(page_id)
        }
    }

    fun setContainsPageIds(containsPageIds: List<Long>?) {
        if (containsPageIds == null) {
            return
        }

        // Appends without skipping ids already present, and throws if the list was constructed as
        // null.
        this.containsPageIds!!.addAll(containsPageIds)
    }

    fun setUnitContainsPageIds(containsPageIds: List<Long>?) {
        if (containsPageIds == null) {
            return
        }

        this.unitContainsPageIds!!.addAll(containsPageIds)
    }

    /**
     * Matches only against containsPageIds, not unitContainsPageIds.
     */
    fun isContainPage(book_page: BookPage?): Boolean {
        if (containsPageIds == null || book_page == null) {
            return false
        } else return containsPageIds.contains(book_page.page_id)
    }

    fun getAudioId(): String? {
        // audio_id 7 with page_no 2 gives "7-2"; without page_no it is "7".
        return page_no?.let { "$audio_id-$it" } ?: "$audio_id"
    }

    fun getStringPageNo(): String? {
        // The numeric page takes precedence over the string page_no_v2.
        if (this.page != null) {
            return this.page.toString()
        }
        return this.page_no_v2
    }

    override fun hashCode(): Int {
        return audio_id
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other is BookAudio) {
            // Entries with the same audio_id but different page_no are unequal yet share a hash
            // code.
            return other.getAudioId()?.let { it == this.getAudioId() } ?: false
        }

        return super.equals(other)
    }

    override fun toString(): String {
        val separate = "@"
        // For example "7-2@Intro@7@1"; a null title or level prints as "null".
        var result = getAudioId()
        result += separate + this.title
        result += separate + this.hashCode()
        result += separate + this.level
        return result
    }

}
