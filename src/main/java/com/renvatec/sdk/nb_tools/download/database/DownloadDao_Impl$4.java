/*
 * Runs one insert for DownloadDao_Impl.insert inside a transaction and returns the new row id
 * given by the insertion adapter.
 */
package com.renvatec.sdk.nb_tools.download.database;

import java.util.concurrent.Callable;

class DownloadDao_Impl$4 implements Callable<Long> {
  DownloadDao_Impl dao;

  SubtaskInfo subTaskInfo;

   DownloadDao_Impl$4(final DownloadDao_Impl dao, final SubtaskInfo subTaskInfo) {
      this.dao = dao;
    this.subTaskInfo = subTaskInfo;
  }

  @Override
  public Long call() throws Exception
  {
    dao.__db.beginTransaction();
    try {
      // access$100 is needed because the insertion adapter field is private to DownloadDao_Impl.
      final Long _result = DownloadDao_Impl.access$100(dao).insertAndReturnId(subTaskInfo);
      dao.__db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the insert back.
      dao.__db.endTransaction();
    }
  }
}
