package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement of updateDownloadState(); $9 binds the state first, then the book id.
 */
class RoomBookInfoDao_Impl$5 extends SharedSQLiteStatement {
    final RoomBookInfoDao_Impl dao;

    RoomBookInfoDao_Impl$5(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomDatabase database) {
        super(database);
        this.dao = roomBookInfoDao_Impl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "UPDATE nb_book_info_table SET download_state = ? WHERE book_id = ?";
    }
}
