/*
 * Deletes the rows whose book_id equals the given id, using the DAO's shared delete statement
 * inside a transaction. Every matching row is removed, and none when nothing matches.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class RoomBookInfoDao_Impl$12 implements Callable<Unit> {
    RoomBookInfoDao_Impl this$0;
    String val$bookId;

    @Override // java.util.concurrent.Callable
    public Unit call() throws Exception {
        SupportSQLiteStatement statement = this.this$0.__preparedStmtOfDelete.acquire();
        String bookId = this.val$bookId;
        // A null id binds NULL, and book_id = NULL is never true in SQL, so in that case nothing
        // is deleted.
        if (bookId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, bookId);
        }
        this.this$0.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.this$0.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.this$0.__db.endTransaction();
            this.this$0.__preparedStmtOfDelete.release(statement);
        }
    }

    RoomBookInfoDao_Impl$12(RoomBookInfoDao_Impl roomBookInfoDao_Impl, String bookId) {
        this.this$0 = roomBookInfoDao_Impl;
        this.val$bookId = bookId;
    }
}
