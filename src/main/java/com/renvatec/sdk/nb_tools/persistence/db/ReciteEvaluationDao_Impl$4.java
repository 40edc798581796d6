/*
 * Holds the reusable statement that deletes every row for one bookId and pageId, whatever its
 * userId; the DAO's delete(bookId, pageId) acquires and binds it.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ReciteEvaluationDao_Impl$4 extends SharedSQLiteStatement {
  final ReciteEvaluationDao_Impl this$0;

  ReciteEvaluationDao_Impl$4(ReciteEvaluationDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.this$0 = dao;
  }

  public String createQuery() {
    return "DELETE FROM nb_track_recite_evaluation_table WHERE bookId = ? AND pageId = ?";
				}
}
