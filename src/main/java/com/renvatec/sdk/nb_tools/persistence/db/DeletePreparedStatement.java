/*
 * Supplies the SQL for the shared statement the dao acquires in DeleteByPageCallable, where
 * parameter 1 is bookId and parameter 2 is pageId.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeletePreparedStatement extends SharedSQLiteStatement {
	final FollowEvaluationDao_Impl dao;

  DeletePreparedStatement(final FollowEvaluationDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM nb_track_follow_evaluation_table WHERE bookId = ? AND pageId = ?";
  }
}
