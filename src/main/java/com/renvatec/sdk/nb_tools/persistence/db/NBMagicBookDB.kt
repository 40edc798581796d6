/*
 * Shortcut accessors that fetch each DAO from the single NBMagicBookDatabase instance, which
 * getDatabase builds on first use, so all callers share one database.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import android.content.Context

object NBMagicBookDB {
    fun getBookInfoDao(context: Context): RoomBookInfoDao =
        NBMagicBookDatabase.getDatabase(context)
            .bookInfoDao()

    fun getFollowDao(context: Context): FollowEvaluationDao =
        NBMagicBookDatabase.getDatabase(context)
            .followEvaluationDao()

    fun getReciteDao(context: Context): ReciteEvaluationDao =
        NBMagicBookDatabase.getDatabase(context)
            .reciteEvaluationDao()

}
