/*
 * Runs one update for DownloadDao_Impl.update inside a transaction and returns Kotlin's Unit, so
 * the suspend call completes with no value.
 */
package com.renvatec.sdk.nb_tools.download.database;

import java.util.concurrent.Callable;

import kotlin.Unit;

class DownloadDao_Impl$5 implements Callable<Unit> {
  DownloadDao_Impl dao;

  SubtaskInfo subTaskInfo;

  DownloadDao_Impl$5(final DownloadDao_Impl dao, final SubtaskInfo subTaskInfo) {
    this.dao = dao;
    this.subTaskInfo = subTaskInfo;
  }

  @Override
  public Unit call() throws Exception {
    dao.__db.beginTransaction();
    try {
      // The row count that handle returns is dropped, so an update that matches no row goes
      // unreported.
      dao.__updateAdapterOfSubtaskInfo.handle(subTaskInfo);
      dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.__db.endTransaction();
    }
  }
}
