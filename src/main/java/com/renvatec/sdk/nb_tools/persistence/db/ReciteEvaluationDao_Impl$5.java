/*
 * Inserts one evaluation inside a transaction through the DAO's insertion adapter; CoroutinesRoom
 * runs it for the suspend insert.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

class ReciteEvaluationDao_Impl$5 implements Callable<Unit> {
  ReciteEvaluationDao_Impl this$0;

  RoomTrackReciteEvaluation val$evaluation;

  ReciteEvaluationDao_Impl$5(ReciteEvaluationDao_Impl dao, RoomTrackReciteEvaluation evaluation) {
    this.this$0 = dao;
    this.val$evaluation = evaluation;
				}

  public Unit call() throws Exception {
    this$0.__db.beginTransaction();
    try {
      this$0.__insertionAdapterOfRoomTrackReciteEvaluation.insert(val$evaluation);
      // Marking success before endTransaction commits; if insert throws, this line is skipped and
      // endTransaction rolls back.
      this$0.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      this$0.__db.endTransaction();
    }
  }
}
