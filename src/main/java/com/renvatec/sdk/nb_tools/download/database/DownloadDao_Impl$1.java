package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

class DownloadDao_Impl$1 extends EntityInsertionAdapter<SubtaskInfo> {
  final  DownloadDao_Impl dao;

  DownloadDao_Impl$1(final DownloadDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final SubtaskInfo value) {
    JniLib1770012953.cV(this,statement,value,2493);
  }

  @Override
  public String createQuery() {
    return (String)JniLib1770012953.cL(this,2494);
  }
}
