/*
 * Room DAO for follow evaluation rows, adding single-object insert, update and delete to the
 * shared EvaluationDao queries.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
interface FollowEvaluationDao : EvaluationDao {
    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insert(evaluation: RoomTrackFollowEvaluation): Unit

    @Update
    suspend fun update(evaluation: RoomTrackFollowEvaluation): Unit

    @Delete
    suspend fun delete(evaluation: RoomTrackFollowEvaluation): Unit
}
