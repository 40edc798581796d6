package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

class EvaluationDeletionAdapter extends EntityDeletionOrUpdateAdapter<RoomTrackFollowEvaluation> {
	final FollowEvaluationDao_Impl dao;

  EvaluationDeletionAdapter(final FollowEvaluationDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  /**
   * Supplies the delete SQL used by handle, which matches rows on the entity's key.
   */
  @Override
  public String createQuery() {
    String str = (String) JniLib1770012953.cL(this, 3212);
    return str;
  }

  /**
   * Binds the key fields in the order that the delete SQL's placeholders expect.
   */
  @Override
  public void bind(SupportSQLiteStatement stmt, RoomTrackFollowEvaluation value) {
    JniLib1770012953.cV(this, stmt, value, 3211);
  }
}
