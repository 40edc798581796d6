/*
 * Room entity for 答题记录 rows, stored in table tablet_track_recite_evaluation. Each row is keyed by
 * user, page, track and sub-track, so saving again for the same four values targets the same row.
 * Two non-unique indices on user with page and on user with book back lookups by those pairs.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * 答题记录表
 */
@Entity(
    tableName = "tablet_track_recite_evaluation",
    indices = [
        Index(
            value = ["userId", "pageId"],
            unique = false),
        Index(
            value = ["userId", "bookId"],
            unique = false)
    ],
    primaryKeys = ["userId", "pageId", "track_id", "sub_track_id"]
)
open class TrackEvaluation @JvmOverloads constructor(
    @ColumnInfo(name = "userId")
    open var userId: String = "",  // 用户id
    @ColumnInfo(name = "bookId")
    open val bookId: String?,

    @ColumnInfo(name = "pageId")
    open val pageId: Long,  // 页id
    @ColumnInfo(name = "track_id")
    open val track_id: Int,
    @ColumnInfo(name = "sub_track_id")
    open val sub_track_id: Int,  // 子评测id

    @ColumnInfo(name = "score")
    var score: Int? = null,  // 分数
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0L,  // 时间戳
    @ColumnInfo(name = "batchId")
    var batchId: Long = 0L,

    @ColumnInfo(name = "pron")
    var pron: Int? = null,  // 发音
    @ColumnInfo(name = "fluency")
    var fluency: Int? = null,  // 流利度
    @ColumnInfo(name = "integrity")
    var integrity: Int? = null,  // 完整度

    @ColumnInfo(name = "local_path")
    var local_path: String? = null,  // 录音本地路径
    @ColumnInfo(name = "audio_url")
    var audio_url: String? = null,  // 录音url
    @ColumnInfo(name = "track_text")
    var track_text: String? = null,  // 题目小文本
    @ColumnInfo(name = "detail")
    var detail: List<EvaluationDetail>? = null  // 详情
)
