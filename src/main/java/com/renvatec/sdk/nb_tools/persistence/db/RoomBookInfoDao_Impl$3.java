package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement of delete(bookId); it is one of the four prepared statements the DAO holds.
 */
class RoomBookInfoDao_Impl$3 extends SharedSQLiteStatement {
    final RoomBookInfoDao_Impl dao;

    RoomBookInfoDao_Impl$3(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomDatabase database) {
        super(database);
        this.dao = roomBookInfoDao_Impl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM nb_book_info_table WHERE book_id = ?";
    }
}
