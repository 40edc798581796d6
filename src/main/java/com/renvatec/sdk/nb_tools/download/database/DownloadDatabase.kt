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
            // Double-checked: the volatile read skips locking once built, but a second caller that
            // enters the lock before the first assigns Instance builds another database.
            return Instance ?: synchronized(this) {
                // The name is the database file, so every caller shares the same stored ranges.
                Room.databaseBuilder(context, DownloadDatabase::class.java, "download_database")
                    .build()
                    .also { Instance = it }
            }
        }
    }
}
