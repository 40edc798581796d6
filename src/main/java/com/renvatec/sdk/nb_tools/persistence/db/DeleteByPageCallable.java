/*
 * Removes every evaluation row for one bookId and pageId pair, run by FollowEvaluationDao_Impl
 * through CoroutinesRoom: it borrows the dao's shared delete statement, binds both values,
 * executes it inside a transaction and hands the statement back for reuse.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class DeleteByPageCallable implements Callable<Unit> {
	String bookId;

	long pageId;

	FollowEvaluationDao_Impl dao;

  DeleteByPageCallable(final FollowEvaluationDao_Impl dao, final String bookId, final long pageId) {
    this.dao = dao;
    this.bookId = bookId;
    this.pageId = pageId;
  }

  @Override
  public Unit call() throws Exception {
    final SupportSQLiteStatement _stmt = this.dao.__preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null bookId binds SQL NULL, and since bookId = NULL is never true in SQL, no row is
    // deleted in that case.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pageId);
    this.dao.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      this.dao.__db.endTransaction();
      this.dao.__preparedStmtOfDelete.release(_stmt);
    }
  }
}
