package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

class EvaluationUpdateAdapter extends EntityDeletionOrUpdateAdapter<RoomTrackFollowEvaluation> {
	final FollowEvaluationDao_Impl dao;

  EvaluationUpdateAdapter(final FollowEvaluationDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  /**
   * Supplies the update SQL; the SET values come before the key in the WHERE clause.
   */
  @Override
  public String createQuery() {
    String str = (String) JniLib1770012953.cL(this, 3214);
    return str;
  }

  /**
   * Binds the new column values first and the key last, matching createQuery's placeholder order.
   */
  @Override
  public void bind(SupportSQLiteStatement stmt, RoomTrackFollowEvaluation value) {
    JniLib1770012953.cV(this, stmt, value, 3213);
  }
}
