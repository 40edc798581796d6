/*
 * Runs updateBookmark by binding the page id and the book id onto the DAO's shared bookmark
 * UPDATE, executing it in a transaction and handing the statement back.
 * RoomBookInfoDao_Impl.updateBookmark builds one instance per call and passes it to
 * CoroutinesRoom.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class RoomBookInfoDao_Impl$10 implements Callable<Unit> {
    RoomBookInfoDao_Impl this$0;
    String val$bookId;
    long val$pageId;

    @Override // java.util.concurrent.Callable
    public Unit call() throws Exception {
        // The shared statement is acquired before binding and released in finally, so it goes back
        // to the DAO even when the update throws.
        SupportSQLiteStatement statement = this.this$0.__preparedStmtOfUpdateBookmark.acquire();
        statement.bindLong(1, this.val$pageId);
        String bookId = this.val$bookId;
        if (bookId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, bookId);
        }
        // An exception skips setTransactionSuccessful, so endTransaction in finally rolls the
        // update back.
        this.this$0.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.this$0.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.this$0.__db.endTransaction();
            this.this$0.__preparedStmtOfUpdateBookmark.release(statement);
        }
    }

    RoomBookInfoDao_Impl$10(RoomBookInfoDao_Impl roomBookInfoDao_Impl, long pageId, String bookId) {
        this.this$0 = roomBookInfoDao_Impl;
        this.val$pageId = pageId;
        this.val$bookId = bookId;
    }
}
