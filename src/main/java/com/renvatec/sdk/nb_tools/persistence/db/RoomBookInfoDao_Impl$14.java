/*
 * Turns the first row of the by-id query built in getBookInfo into a RoomBookInfo, or null when
 * nothing matches. CoroutinesRoom runs it outside a transaction with a cancellation signal. The
 * cursor is closed and the pooled query released in finally, so neither is left behind if a getter
 * throws.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Loads one book by id, reading columns by fixed index 0 to 11 like $13.
 */
class RoomBookInfoDao_Impl$14 implements Callable<RoomBookInfo> {
    RoomBookInfoDao_Impl this$0;
    RoomSQLiteQuery val$_statement;

    RoomBookInfoDao_Impl$14(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.this$0 = roomBookInfoDao_Impl;
        this.val$_statement = roomSQLiteQuery;
    }

    @Override // java.util.concurrent.Callable
    public RoomBookInfo call() throws Exception {
        // The false flag uses the cursor as returned instead of copying it, and null passes no
        // separate cancellation signal to the query.
        Cursor cursor = DBUtil.query(this.this$0.__db, this.val$_statement, false, null);
        try {
            // Only the first row is read; with no row the result is null.
            RoomBookInfo result = null;
            if (cursor.moveToFirst()) {
                String bookId = cursor.isNull(0) ? null : cursor.getString(0);
                String jsonUrl = cursor.isNull(1) ? null : cursor.getString(1);
                String icon = cursor.isNull(2) ? null : cursor.getString(2);
                String publishName = cursor.isNull(3) ? null : cursor.getString(3);
                String publishId = cursor.isNull(4) ? null : cursor.getString(4);
                // Columns 5 and 6 hold the 1 or 0 that bind writes for booleans, and any nonzero
                // value reads as true.
                boolean charge = cursor.getInt(5) != 0;
                boolean isOrdered = cursor.getInt(6) != 0;
                String bookVersion = cursor.isNull(7) ? null : cursor.getString(7);
                int orderState = cursor.getInt(8);
                // downloadState and bookmarkPageId stay null when their column is NULL, matching
                // bind, which writes NULL for absent values. orderState and id have no null path.
                Integer downloadState = cursor.isNull(9) ? null : Integer.valueOf(cursor.getInt(9));
                Long bookmarkPageId = cursor.isNull(10) ? null : Long.valueOf(cursor.getLong(10));
                int id = cursor.getInt(11);
                result = new RoomBookInfo(bookId, jsonUrl, icon, publishName, publishId, charge, isOrdered, bookVersion, orderState, downloadState, bookmarkPageId, id);
            }
            return result;
        } finally {
            cursor.close();
            this.val$_statement.release();
        }
    }
}
