/*
 * Inserts or replaces one evaluation inside a transaction by passing it to the dao's insertion
 * adapter.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

class InsertCallable implements Callable<Unit> {
	RoomTrackFollowEvaluation evaluation;

	FollowEvaluationDao_Impl dao;

  InsertCallable(final FollowEvaluationDao_Impl dao, final RoomTrackFollowEvaluation evaluation) {
    this.dao = dao;
    this.evaluation = evaluation;
  }

  @Override
  public Unit call() throws Exception {
    this.dao.__db.beginTransaction();
    try {
      this.dao.__insertionAdapterOfRoomTrackFollowEvaluation.insert(evaluation);
      this.dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      // Always runs; if the insert threw before setTransactionSuccessful, ending the transaction
      // rolls it back.
      this.dao.__db.endTransaction();
    }
  }
}
