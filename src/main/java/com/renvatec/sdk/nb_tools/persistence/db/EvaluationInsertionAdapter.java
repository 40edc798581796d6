package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

class EvaluationInsertionAdapter extends EntityInsertionAdapter<RoomTrackFollowEvaluation> {
	final FollowEvaluationDao_Impl dao;

  EvaluationInsertionAdapter(final FollowEvaluationDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  /**
   * Supplies the insert SQL that Room compiles once and reuses for each insert through this
   * adapter.
   */
  @Override
  public String createQuery() {
    String str = (String) JniLib1770012953.cL(this, 3210);
    return str;
  }

  /**
   * Binds the entity's fields to the statement; the order must match the placeholders in
   * createQuery.
   */
  @Override
  public void bind(SupportSQLiteStatement stmt, RoomTrackFollowEvaluation value) {
    JniLib1770012953.cV(this, stmt, value, 3209);
  }
}
