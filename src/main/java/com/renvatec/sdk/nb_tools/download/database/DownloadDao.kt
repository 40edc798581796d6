/*
 * Room data access for download_tb rows, keyed by url plus startPosition; every call suspends, so
 * it must run from a coroutine.
 */
package com.renvatec.sdk.nb_tools.download.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DownloadDao {

    /**
     * Rows come back in ascending startPosition order.
     */
    @Query("select * from download_tb where `url` = :url order by startPosition asc")
    suspend fun queryByTaskUrl(url: String): List<SubtaskInfo>

    /**
     * REPLACE overwrites any row with the same url and startPosition.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(subTaskInfo: SubtaskInfo): Long

    @Update
    suspend fun update(subTaskInfo: SubtaskInfo)

    @Query("delete from download_tb where `url` = :url")
    suspend fun deleteByUrl(url: String)
}
