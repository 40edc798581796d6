/*
 * Suspend queries on book_info selected by book_id, plus whole-object insert and update of
 * RoomBookInfo.
 */
package com.renvatec.sdk.nb_tools.persistence.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RoomBookInfoDao {
    /**
     * Returns null when no row matches; if several rows share book_id, only one is returned.
     */
    @Query("SELECT * FROM book_info where book_id = :bookId")
    suspend fun getBookInfo(bookId: String): RoomBookInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bookInfo: RoomBookInfo)

    /**
     * Update matches rows by the primary key id, not book_id, so the passed object must carry its
     * stored id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(bookInfo: RoomBookInfo)

    /**
     * Removes every row with this book_id, duplicates included.
     */
    @Query("Delete FROM book_info where book_id = :bookId")
    suspend fun delete(bookId: String)

    @Query("Delete FROM book_info")
    suspend fun deleteAllBooks()

    @Query("SELECT * FROM book_info")
    suspend fun getAllBooks(): List<RoomBookInfo>

    /**
     * 更新书籍下载状态
     */
    @Query("UPDATE book_info SET download_state = :state WHERE book_id = :bookId")
    suspend fun updateDownloadState(bookId: String, state: Int)

    /**
     * 更新书签
     */
    @Query("UPDATE book_info SET bookmark_page_id = :pageId WHERE book_id = :bookId")
    suspend fun updateBookmark(bookId: String, pageId: Long)
}
