package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared statement of deleteAllBooks(); it is acquired and released around each use.
 */
class RoomBookInfoDao_Impl$4 extends SharedSQLiteStatement {
    final RoomBookInfoDao_Impl dao;

    RoomBookInfoDao_Impl$4(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomDatabase database) {
        super(database);
        this.dao = roomBookInfoDao_Impl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM nb_book_info_table";
    }
}
