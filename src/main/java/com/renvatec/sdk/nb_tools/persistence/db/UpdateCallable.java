/*
 * Overwrites one existing evaluation row inside a transaction by passing it to the dao's update
 * adapter, which finds the row by userId, pageId, track_id and sub_track_id.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

class UpdateCallable implements Callable<Unit> {
	RoomTrackFollowEvaluation evaluation;

	FollowEvaluationDao_Impl dao;

  UpdateCallable(final FollowEvaluationDao_Impl dao, final RoomTrackFollowEvaluation evaluation) {
    this.dao = dao;
    this.evaluation = evaluation;
  }

  @Override
  public Unit call() throws Exception {
    this.dao.__db.beginTransaction();
    try {
      this.dao.__updateAdapterOfRoomTrackFollowEvaluation.handle(evaluation);
      this.dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      // If handle threw, the transaction ends without being marked successful and is rolled back.
      this.dao.__db.endTransaction();
    }
  }
}
