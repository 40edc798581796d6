/*
 * Deletes every row of nb_book_info_table through the DAO's shared delete-all statement, inside a
 * transaction that commits only if executeUpdateDelete returns normally.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class RoomBookInfoDao_Impl$11 implements Callable<Unit> {
    RoomBookInfoDao_Impl this$0;

    @Override // java.util.concurrent.Callable
    public Unit call() throws Exception {
        // There are no parameters to bind, so the acquired statement runs as is, and finally
        // releases it for the next call.
        SupportSQLiteStatement statement = this.this$0.__preparedStmtOfDeleteAllBooks.acquire();
        this.this$0.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.this$0.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.this$0.__db.endTransaction();
            this.this$0.__preparedStmtOfDeleteAllBooks.release(statement);
        }
    }

    RoomBookInfoDao_Impl$11(RoomBookInfoDao_Impl roomBookInfoDao_Impl) {
        this.this$0 = roomBookInfoDao_Impl;
    }
}
