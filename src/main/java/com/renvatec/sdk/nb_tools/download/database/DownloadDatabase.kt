package com.renvatec.sdk.nb_tools.download.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [SubtaskInfo::class],
    version = 1, exportSchema = false
)
abstract class DownloadDatabase : RoomDatabase() {

    abstract fun downloadDao(): DownloadDao

    companion object {

        @Volatile
        private var Instance: DownloadDatabase? = null

        fun getDatabase(context: Context): DownloadDatabase {
            // Double-checked: the volatile read skips locking once built, and the check under the
            // lock keeps a second caller from building another database.
            return Instance ?: synchronized(this) {
                // The name is the database file, so every caller shares the same stored ranges.
                Instance ?: Room.databaseBuilder(context, DownloadDatabase::class.java, "download_database")
                    .build()
                    .also { Instance = it }
            }
        }
    }
}
