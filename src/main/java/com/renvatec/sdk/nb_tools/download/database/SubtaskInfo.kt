/*
 * Room entity for one ranged part of a download; currentPosition and status are the mutable
 * progress fields.
 */
package com.renvatec.sdk.nb_tools.download.database

import androidx.room.Entity

@Entity(
    tableName = "download_tb",
    primaryKeys = ["url", "startPosition"]
)
data class SubtaskInfo(
    val url: String,
    val startPosition: Long,
    var currentPosition: Long,
    val endPosition: Long,
    var status: Int,
    var id: Long = 0,
) {

    fun taskComplete(): Boolean {
        // Done only once currentPosition passes endPosition: with end 99, current 99 is not done
        // and 100 is.
        return currentPosition > endPosition
    }

}
