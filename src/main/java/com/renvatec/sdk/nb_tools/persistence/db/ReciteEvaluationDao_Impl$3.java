/*
 * Updates one recite evaluation row from an entity for the DAO's update path. The SET part
 * rewrites all fifteen columns, then the WHERE part finds the row by userId, pageId, track_id and
 * sub_track_id taken from the same entity.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class ReciteEvaluationDao_Impl$3 extends EntityDeletionOrUpdateAdapter<RoomTrackReciteEvaluation> {
  final ReciteEvaluationDao_Impl this$0;

  ReciteEvaluationDao_Impl$3(ReciteEvaluationDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.this$0 = dao;
  }

  public String createQuery() {
    // OR ABORT makes a constraint violation stop this statement with an error, which rolls back
    // the DAO's surrounding transaction; if no row matches, nothing changes and no error is
    // raised.
    return "UPDATE OR ABORT `nb_track_recite_evaluation_table` SET `userId` = ?,`bookId` = ?,`pageId` = ?,`track_id` = ?,`sub_track_id` = ?,`score` = ?,`timestamp` = ?,`batchId` = ?,`pron` = ?,`fluency` = ?,`integrity` = ?,`local_path` = ?,`audio_url` = ?,`track_text` = ?,`detail` = ? WHERE `userId` = ? AND `pageId` = ? AND `track_id` = ? AND `sub_track_id` = ?";
				}

  /**
   * Positions 1 to 15 fill the SET list in column order, and positions 16 to 19 fill the WHERE
   * clause.
   */
  public void bind(SupportSQLiteStatement stmt, RoomTrackReciteEvaluation value) {
    if (value.getUserId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getUserId());
    }
    if (value.getBookId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getBookId());
    }
    stmt.bindLong(3, value.getPageId());
    stmt.bindLong(4, value.getTrack_id());
    stmt.bindLong(5, value.getSub_track_id());
    if (value.getScore() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getScore());
    }
    stmt.bindLong(7, value.getTimestamp());
    stmt.bindLong(8, value.getBatchId());
    if (value.getPron() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindLong(9, value.getPron());
    }
    if (value.getFluency() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindLong(10, value.getFluency());
    }
    if (value.getIntegrity() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindLong(11, value.getIntegrity());
    }
    if (value.getLocal_path() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getLocal_path());
    }
    if (value.getAudio_url() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getAudio_url());
    }
    if (value.getTrack_text() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getTrack_text());
    }
    // The same converter as the insert path serialises the detail list, so both paths store it in
    // one format.
    final String _tmp = this$0.__detailConverters.fromDetailList(value.getDetail());
    if (_tmp == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, _tmp);
    }
    // The key is bound from the same object as the new values, so an update cannot move a row to a
    // different key; changing a key takes a delete and an insert.
    if (value.getUserId() == null) {
      stmt.bindNull(16);
    } else {
      stmt.bindString(16, value.getUserId());
    }
    stmt.bindLong(17, value.getPageId());
    stmt.bindLong(18, value.getTrack_id());
    stmt.bindLong(19, value.getSub_track_id());
				}
}
