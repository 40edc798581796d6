/*
 * Deletes all evaluations for one book page, for any user, inside a transaction, using the DAO's
 * shared delete statement.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class ReciteEvaluationDao_Impl$8 implements Callable<Unit> {
  ReciteEvaluationDao_Impl this$0;

  String val$bookId;

  long val$pageId;

  ReciteEvaluationDao_Impl$8(ReciteEvaluationDao_Impl dao, String bookId, long pageId) {
    this.this$0 = dao;
    this.val$bookId = bookId;
    this.val$pageId = pageId;
				}

  public Unit call() throws Exception {
    // acquire hands out the shared compiled statement, or a new one if it is busy; the finally
    // block must release it so it can be reused.
    final SupportSQLiteStatement _stmt = this$0.__preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null bookId binds NULL, which no row equals, so nothing is deleted.
    if (val$bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, val$bookId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, val$pageId);
    this$0.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this$0.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      this$0.__db.endTransaction();
      this$0.__preparedStmtOfDelete.release(_stmt);
    }
  }
}
