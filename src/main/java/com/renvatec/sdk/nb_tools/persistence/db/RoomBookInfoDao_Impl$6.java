package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement of updateBookmark(); $10 binds the page id first, then the book id.
 */
class RoomBookInfoDao_Impl$6 extends SharedSQLiteStatement {
    final RoomBookInfoDao_Impl dao;

    RoomBookInfoDao_Impl$6(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomDatabase database) {
        super(database);
        this.dao = roomBookInfoDao_Impl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "UPDATE nb_book_info_table SET bookmark_page_id = ? WHERE book_id = ?";
    }
}
