package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

/**
 * One shared compiled delete statement; callers must acquire it and release it after each use.
 */
class DeletePreparedStatement extends SharedSQLiteStatement {
	final FollowEvaluationDao_Impl dao;

  DeletePreparedStatement(final FollowEvaluationDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    String str = (String) JniLib1770012953.cL(this, 3215);
    return str;
  }
}
