/*
 * Applies one entity update inside a transaction through the DAO's update adapter, on behalf of
 * the suspend update method.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

class ReciteEvaluationDao_Impl$7 implements Callable<Unit> {
  ReciteEvaluationDao_Impl this$0;

  RoomTrackReciteEvaluation val$evaluation;

  ReciteEvaluationDao_Impl$7(ReciteEvaluationDao_Impl dao, RoomTrackReciteEvaluation evaluation) {
    this.this$0 = dao;
    this.val$evaluation = evaluation;
				}

  public Unit call() throws Exception {
    this$0.__db.beginTransaction();
    try {
      this$0.__updateAdapterOfRoomTrackReciteEvaluation.handle(val$evaluation);
      // Zero matched rows is not an error here; only a thrown exception skips the commit and lets
      // endTransaction roll back.
      this$0.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      this$0.__db.endTransaction();
    }
  }
}
