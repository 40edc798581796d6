/*
 * Runs updateDownloadState: it sets download_state to the given int on the rows whose book_id
 * matches, using the DAO's shared UPDATE inside a transaction. The statement is acquired first,
 * bound with the state at 1 and the book id at 2, and released in finally after the transaction
 * ends.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class RoomBookInfoDao_Impl$9 implements Callable<Unit> {
    RoomBookInfoDao_Impl this$0;
    String val$bookId;
    int val$state;

    @Override // java.util.concurrent.Callable
    public Unit call() throws Exception {
        SupportSQLiteStatement statement = this.this$0.__preparedStmtOfUpdateDownloadState.acquire();
        statement.bindLong(1, this.val$state);
        String bookId = this.val$bookId;
        // A null id binds NULL, which no row satisfies under book_id = ?, so the update changes
        // nothing.
        if (bookId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, bookId);
        }
        this.this$0.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.this$0.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.this$0.__db.endTransaction();
            this.this$0.__preparedStmtOfUpdateDownloadState.release(statement);
        }
    }

    RoomBookInfoDao_Impl$9(RoomBookInfoDao_Impl roomBookInfoDao_Impl, int state, String bookId) {
        this.this$0 = roomBookInfoDao_Impl;
        this.val$state = state;
        this.val$bookId = bookId;
    }
}
