/*
 * Room DAO for recite evaluation rows, adding single-object insert, update and delete to the
 * shared EvaluationDao queries.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
interface ReciteEvaluationDao : EvaluationDao {
    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insert(evaluation: RoomTrackReciteEvaluation): Unit

    @Update
    suspend fun update(evaluation: RoomTrackReciteEvaluation): Unit

    @Delete
    suspend fun delete(evaluation: RoomTrackReciteEvaluation): Unit
}
