/*
 * Deletes one evaluation row inside a transaction by passing the entity to the dao's deletion
 * adapter, which matches it on userId, pageId, track_id and sub_track_id.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

class DeleteCallable implements Callable<Unit> {
	RoomTrackFollowEvaluation evaluation;

	FollowEvaluationDao_Impl dao;

  DeleteCallable(final FollowEvaluationDao_Impl dao, final RoomTrackFollowEvaluation evaluation) {
    this.dao = dao;
    this.evaluation = evaluation;
  }

  @Override
  public Unit call() throws Exception {
    this.dao.__db.beginTransaction();
    try {
      this.dao.__deletionAdapterOfRoomTrackFollowEvaluation.handle(evaluation);
      this.dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      // Runs whether or not the delete threw; without setTransactionSuccessful the transaction is
      // rolled back.
      this.dao.__db.endTransaction();
    }
  }
}
