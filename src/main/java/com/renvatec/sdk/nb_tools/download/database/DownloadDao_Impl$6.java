/*
 * Deletes all download_tb rows for one url inside a transaction, using the shared statement from
 * DownloadDao_Impl$3.
 */
package com.renvatec.sdk.nb_tools.download.database;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

class DownloadDao_Impl$6 implements Callable<Unit> {
  DownloadDao_Impl dao;

  String url;

   DownloadDao_Impl$6(final DownloadDao_Impl dao, final String url) {
    this.dao = dao;
    this.url = url;
  }

  @Override
  public Unit call() throws Exception
  {
    final SupportSQLiteStatement _stmt = dao.__preparedStmtOfDeleteByUrl.acquire();
    int _argIndex = 1;
    // Binding NULL makes the comparison url = NULL, which is never true in SQL, so a null url
    // deletes nothing.
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    dao.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.__db.endTransaction();
      // Release runs after endTransaction in the finally block, so the shared statement is
      // returned for reuse even when the delete throws.
      dao.__preparedStmtOfDeleteByUrl.release(_stmt);
    }
  }
}
