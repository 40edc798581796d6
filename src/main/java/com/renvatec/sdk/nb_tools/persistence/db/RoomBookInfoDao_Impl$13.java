/*
 * Reads every row of the query that getAllBooks acquires and turns each row into a RoomBookInfo,
 * returning them as a list in cursor order. The callable owns that pooled RoomSQLiteQuery: closing
 * the cursor and releasing the query both happen in finally, so neither is left open if mapping a
 * row throws.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class RoomBookInfoDao_Impl$13 implements Callable<List<RoomBookInfo>> {
    RoomBookInfoDao_Impl this$0;
    RoomSQLiteQuery val$_statement;

    @Override // java.util.concurrent.Callable
    public List<RoomBookInfo> call() throws Exception {
        Cursor cursor = DBUtil.query(this.this$0.__db, this.val$_statement, false, null);
        try {
            // The list is sized from the row count up front. An empty table gives an empty list,
            // not null.
            List<RoomBookInfo> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Values are read by fixed index 0 to 11 and passed to the constructor in the same
                // positions. This relies on the table's column order matching the constructor's
                // parameter order.
                String bookId = cursor.isNull(0) ? null : cursor.getString(0);
                String grade = cursor.isNull(1) ? null : cursor.getString(1);
                String subject = cursor.isNull(2) ? null : cursor.getString(2);
                String press = cursor.isNull(3) ? null : cursor.getString(3);
                String name = cursor.isNull(4) ? null : cursor.getString(4);
                // Columns 5 and 6 hold booleans stored as 1 or 0, and any nonzero value reads as
                // true.
                boolean vertical = cursor.getInt(5) != 0;
                boolean calliper = cursor.getInt(6) != 0;
                String createdTime = cursor.isNull(7) ? null : cursor.getString(7);
                int pageCount = cursor.getInt(8);
                // Columns 9 and 10 are checked with isNull, so NULL comes back as a null Integer
                // or Long. Columns 8 and 11 are read as plain ints.
                Integer releaseVersion = cursor.isNull(9) ? null : Integer.valueOf(cursor.getInt(9));
                Long bookmark = cursor.isNull(10) ? null : Long.valueOf(cursor.getLong(10));
                int downloadState = cursor.getInt(11);
                list.add(new RoomBookInfo(bookId, grade, subject, press, name, vertical, calliper, createdTime, pageCount, releaseVersion, bookmark, downloadState));
            }
            return list;
        } finally {
            cursor.close();
            this.val$_statement.release();
        }
    }

    RoomBookInfoDao_Impl$13(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.this$0 = roomBookInfoDao_Impl;
        this.val$_statement = roomSQLiteQuery;
    }
}
