package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

/**
 * Update adapter behind update(evaluation); the callable in $7 runs it inside a transaction.
 */
class ReciteEvaluationDao_Impl$3 extends EntityDeletionOrUpdateAdapter<RoomTrackReciteEvaluation> {
  final ReciteEvaluationDao_Impl this$0;

  ReciteEvaluationDao_Impl$3(ReciteEvaluationDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.this$0 = dao;
  }

  public String createQuery() {
    return (String)JniLib1770012953.cL(this,3245);
				}

  public void bind(SupportSQLiteStatement stmt, RoomTrackReciteEvaluation value) {
					JniLib1770012953.cV(this,stmt,value,3244);
				}
}
