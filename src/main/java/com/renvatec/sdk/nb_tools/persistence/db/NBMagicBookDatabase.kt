/*
 * Room database holding the follow, recite and book info tables, with EvaluationDetail lists
 * stored through DetailConverters. Callers obtain it through getDatabase, which builds one
 * process-wide instance and keeps it in a volatile companion field.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.renvatec.sdk.nb_tools.BuildConfig
import java.io.File

/**
 * Raising version without a migration makes fallbackToDestructiveMigration drop and recreate the
 * tables, so stored rows are lost.
 */
@Database(
    entities = [RoomTrackFollowEvaluation::class,
        RoomTrackReciteEvaluation::class,
        RoomBookInfo::class], version = 5, exportSchema = false
)
@TypeConverters(DetailConverters::class)
abstract class NBMagicBookDatabase : RoomDatabase() {
    abstract fun followEvaluationDao(): FollowEvaluationDao

    abstract fun reciteEvaluationDao(): ReciteEvaluationDao

    abstract fun bookInfoDao(): RoomBookInfoDao

    companion object {
        @Volatile
        private var Instance: NBMagicBookDatabase? = null

        /**
         * Deletes the whole databases directory beside cacheDir, every database file in it, not
         * only this one.
         */
        fun deleteOldDatabase(context: Context) {
            File("${context.cacheDir.parentFile!!.absolutePath}/databases")
                .deleteRecursively()
        }

        /**
         * Building on applicationContext keeps the singleton from holding an Activity context.
         */
        fun getDatabase(context: Context): NBMagicBookDatabase {
            if (Instance == null) {
                // Checked again under the lock, so only one thread builds an
                // instance.
                synchronized(this) {
                    if (Instance == null) Instance =
                        Room.databaseBuilder(
                            context.applicationContext,
                            NBMagicBookDatabase::class.java,
                            BuildConfig.DB_NAME
                        )
                            .fallbackToDestructiveMigration()
                            .build()
                            .also {
                                Instance = it
                            }
                }
            }
            return Instance!!
        }
    }
}
