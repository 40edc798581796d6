package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * bookmarkPageId defaults to -1 when the object is built in Kotlin, but the column default is NULL
 * for SQL inserts that omit it.
 */
@Entity(tableName = "book_info")
data class RoomBookInfo(
    /**
     * 课程 id
     */
    @ColumnInfo(name = "book_id")
    var bookId: String?,

    /**
     * json url
     */
    @ColumnInfo(name = "json_url")
    var jsonUrl: String?,

    /**
     * 封面 url
     */
    @ColumnInfo(name = "icon_url")
    var icon: String?,
    /**
     * 出版社 名称
     */
    @ColumnInfo(name = "publish_name")
    var publishName: String?,
    /**
     * 出版社 id
     */
    @ColumnInfo(name = "publish_id")
    var publishId: String?,

    /**
     * 是否收费
     */
    var charge: Boolean,
    /**
     * 是否拥有
     */
    @ColumnInfo(name = "is_ordered")
    var isOrdered: Boolean,
    /**
     * book version
     */
    @ColumnInfo(name = "book_version")
    var bookVersion: String?,

    @ColumnInfo(name = "order_state")
    var orderState: Int,

    /**
     * 是否下载：未下载，下载中，已下载：0，1，2
     */
    @ColumnInfo(name = "download_state", defaultValue = "NULL")
    val downloadState: Int?,

    /**
     * bookmark page id
     */
    @ColumnInfo(name = "bookmark_page_id", defaultValue = "NULL")
    val bookmarkPageId: Long? = -1L,

    @PrimaryKey(autoGenerate = true)
    val id: Int = 0
) {
    /**
     * 是否已经下载
     */
    val isDownloaded: Boolean
        get() = downloadState == 2
}
