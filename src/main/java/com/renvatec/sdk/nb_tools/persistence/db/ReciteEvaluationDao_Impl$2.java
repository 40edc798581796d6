/*
 * Deletes one recite evaluation row, matched on userId, pageId, track_id and sub_track_id, for the
 * DAO's delete(entity) path; only these four values are bound, and the rest of the entity is
 * ignored.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class ReciteEvaluationDao_Impl$2 extends EntityDeletionOrUpdateAdapter<RoomTrackReciteEvaluation> {
  final ReciteEvaluationDao_Impl this$0;

  ReciteEvaluationDao_Impl$2(ReciteEvaluationDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.this$0 = dao;
  }

  public String createQuery() {
    return "DELETE FROM `nb_track_recite_evaluation_table` WHERE `userId` = ? AND `pageId` = ? AND `track_id` = ? AND `sub_track_id` = ?";
				}

  public void bind(SupportSQLiteStatement stmt, RoomTrackReciteEvaluation value) {
    // A null userId binds NULL, and since NULL = NULL is not true in SQL, such an entity matches
    // no row.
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
