/*
 * Creates or refreshes the stored record for one book id. It reads the current row through the
 * Room DAO first, so each call either inserts a new row or updates that row in place.
 */
package com.renvatec.sdk.helper

import android.content.Context
import com.renvatec.sdk.data.EngineInfo
import com.renvatec.sdk.nb_tools.persistence.db.NBMagicBookDB
import com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfo

object BookInfoHelper {
    suspend fun insertBook(app: Context, bookId: String, engineInfo: EngineInfo?, bookName: String? = null, icon: String? = null) {
        val dao = NBMagicBookDB.getBookInfoDao(app)
        val roomBookInfo = dao.getBookInfo(bookId)
        // A new row takes its defaults from any missing engine data: an empty URL, false flags and
        // order state 0. A null engineInfo still creates a row holding only the id, icon and name.
        if (roomBookInfo == null) {
            dao.insert(
                RoomBookInfo(bookId,
                engineInfo?.jsonurl ?: "",
                    icon,
                    bookName,
                    engineInfo?.publishBookid,
                    engineInfo?.isFree ?: false,
                    engineInfo?.isBuy ?: false,
                    engineInfo?.engineType,
                    engineInfo?.orderState ?: 0,
                    0,
                )
            )
        } else if(engineInfo != null){
            // For an existing row, only the engine-derived fields are overwritten, and the icon
            // and bookName passed here are ignored. A null engineInfo leaves the row untouched.
            roomBookInfo.jsonUrl = engineInfo.jsonurl
            roomBookInfo.publishId = engineInfo.publishBookid
            roomBookInfo.charge = engineInfo.isFree
            roomBookInfo.isOrdered = engineInfo.isBuy
            roomBookInfo.bookVersion = engineInfo.engineType
            roomBookInfo.orderState = engineInfo.orderState
            dao.update(roomBookInfo)
        }
    }
}
