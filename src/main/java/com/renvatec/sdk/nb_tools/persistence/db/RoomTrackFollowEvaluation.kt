package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.squareup.moshi.JsonClass

/**
 * 跟读评测
 */

@Entity(tableName = "track_evaluation")
@JsonClass(generateAdapter = true)
open class RoomTrackFollowEvaluation constructor(
    /**
     * 用户 Id
     */
    @ColumnInfo(name = "user_id")
    override var userId: String = "",
    /**
     * book id
     */
    @ColumnInfo(name = "book_id")
    override var bookId: String,
    /**
     * 页 id
     */
    @ColumnInfo(name = "page_id")
    override var pageId: Long,
    /**
     * 轨道 id
     */
    override val track_id: Int,
    /**
     * 子轨道 id
     */
    override val sub_track_id: Int
) : TrackEvaluation(userId, bookId, pageId, track_id, sub_track_id)
