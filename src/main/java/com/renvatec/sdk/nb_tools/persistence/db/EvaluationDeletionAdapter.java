/*
 * Turns one evaluation object into a delete of its row: the query names four columns and bind
 * fills them from the entity in that same order, so the two must change together.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class EvaluationDeletionAdapter extends EntityDeletionOrUpdateAdapter<RoomTrackFollowEvaluation> {
	final FollowEvaluationDao_Impl dao;

  EvaluationDeletionAdapter(final FollowEvaluationDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `nb_track_follow_evaluation_table` WHERE `userId` = ? AND `pageId` = ? AND `track_id` = ? AND `sub_track_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, RoomTrackFollowEvaluation value) {
    // A null userId binds SQL NULL, which matches no row under userId = ?, so the delete then
    // removes nothing.
    if (value.getUserId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getUserId());
    }
    stmt.bindLong(2, value.getPageId());
    stmt.bindLong(3, value.getTrack_id());
    stmt.bindLong(4, value.getSub_track_id());
  }
}
