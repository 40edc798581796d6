/*
 * Declares the track_evaluation queries shared by FollowEvaluationDao and ReciteEvaluationDao,
 * which extend this interface; every call suspends, so it must run from a coroutine.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.Query

interface EvaluationDao {
    /**
     * Removes the rows of one page in one book; there is no user_id condition, so rows of every
     * user for that page go.
     */
    @Query("DELETE FROM track_evaluation WHERE page_id = :pageId AND book_id=:bookId")
    suspend fun delete(bookId: String, pageId: Long): Unit

    /**
     * 获取一页的评测信息
     */
    @Query("SELECT * FROM track_evaluation where user_id = :userId AND book_id = :bookId AND page_id IN (:pageIds)")
    suspend fun getPageEvaluation(
        userId: String,
        bookId: String,
        pageIds: LongArray
    ): List<TrackEvaluation>

    /**
     * 获取一个轨道评测信息
     */
    @Query("SELECT * FROM track_evaluation where user_id = :userId AND  book_id = :bookId AND track_id IN (:trackIds)")
    suspend fun getTrackEvaluation(
        userId: String,
        bookId: String,
        trackIds: IntArray
    ): List<TrackEvaluation>
}
