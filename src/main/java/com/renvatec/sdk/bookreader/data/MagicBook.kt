/*
 * Holds one magic book as decoded from JSON: three versions of the audio list, page lists for the
 * plain, landscape and portrait layouts, resolution, cover data, trial pages and all tracks. The
 * two flat audio lists are excluded from JSON and stay null until other code fills them.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 魔法书
 * */
@JsonClass(generateAdapter = true)
data class MagicBook(
    // 录音
    val bookaudio: MutableList<BookAudio>? = null,
    val bookaudio_v2: MutableList<BookAudio>? = null,
    val bookaudio_v3: MutableList<BookAudio>? = null,
    // 录音扁平数据，兼容二级目录
    @Json(ignore = true)
    var bookaudio_v2_flat: MutableList<BookAudio>? = null,
    // 录音扁平数据，兼容三级目录
    @Json(ignore = true)
    var bookaudio_v3_flat: MutableList<BookAudio>? = null,
    // 绘本页数界面列表数据
    val bookpage: MutableList<BookPage>? = null,
    // 横版绘本数据
    var horizontalBookPage: MutableList<BookPage> = mutableListOf(),
    // 竖版绘本数据
    var verticalBookPage: MutableList<BookPage> = mutableListOf(),
    // 分辨率
    val resource: ResourceInfo? = null,
    // 封面界面数据
    val bookinfo: BookInfo? = null,
    // 体验书页码（页码 ID）集合
    val experiencePageIds: MutableList<BookPage> = mutableListOf(),
    // 魔法书的全部音轨信息
    val allTrackInfoList: MutableList<TrackInfo> = mutableListOf()
) {

    /**
     * Stamps the mode onto every entry of bookpage, which does nothing when bookpage is null, then
     * returns the landscape or portrait list.
     */
    fun getBookPageList(isLandscapeMode: Boolean): List<BookPage> {
        bookpage?.forEach { bookPage -> bookPage.isLandscapeMode = isLandscapeMode }
        return if (isLandscapeMode) horizontalBookPage else verticalBookPage
    }

    /**
     * 按页面id查找页面
     */
    fun getBookPage(pageId: Long): BookPage? = bookpage?.firstOrNull { it.page_id == pageId }

    /**
     * 获取当前魔法书的录音准备信息
     */
    fun getBookAudio(): List<BookAudio>? {
        // Prefers the v3 flat list, then v2 flat, then bookaudio; bookaudio_v2 and bookaudio_v3
        // themselves are never returned.
        return bookaudio_v3_flat ?: bookaudio_v2_flat ?: bookaudio
    }

}
