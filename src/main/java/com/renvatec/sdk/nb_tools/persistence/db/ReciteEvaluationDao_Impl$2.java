package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

/**
 * Deletion adapter behind delete(evaluation); the callable in $6 runs it inside a transaction.
 */
class ReciteEvaluationDao_Impl$2 extends EntityDeletionOrUpdateAdapter<RoomTrackReciteEvaluation> {
  final ReciteEvaluationDao_Impl this$0;

  ReciteEvaluationDao_Impl$2(ReciteEvaluationDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.this$0 = dao;
  }

  public String createQuery() {
    return (String)JniLib1770012953.cL(this,3243);
				}

  public void bind(SupportSQLiteStatement stmt, RoomTrackReciteEvaluation value) {
					JniLib1770012953.cV(this,stmt,value,3242);
				}
}
