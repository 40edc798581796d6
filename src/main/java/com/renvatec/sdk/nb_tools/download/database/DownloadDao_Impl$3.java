/*
 * Holds the reusable one-parameter delete by url. DownloadDao_Impl$6 acquires it, binds the url,
 * runs it and releases it.
 */
package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DownloadDao_Impl$3 extends SharedSQLiteStatement {
  final  DownloadDao_Impl dao;

  DownloadDao_Impl$3(final DownloadDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "delete from download_tb where `url` = ?";
  }
}
