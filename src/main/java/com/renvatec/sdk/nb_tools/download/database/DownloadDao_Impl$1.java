/*
 * Binds a SubtaskInfo to the insert statement for download_tb. A row with the same url and
 * startPosition, the table's composite primary key, is replaced rather than duplicated.
 */
package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class DownloadDao_Impl$1 extends EntityInsertionAdapter<SubtaskInfo> {
  final  DownloadDao_Impl dao;

  DownloadDao_Impl$1(final DownloadDao_Impl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public void bind(final SupportSQLiteStatement statement, final SubtaskInfo value) {
    if (value.getUrl() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getUrl());
    }
    // Indexes 1 to 6 follow the column list in createQuery, so changing either side alone would
    // put values into the wrong columns.
    statement.bindLong(2, value.getStartPosition());
    statement.bindLong(3, value.getCurrentPosition());
    statement.bindLong(4, value.getEndPosition());
    statement.bindLong(5, value.getStatus());
    statement.bindLong(6, value.getId());
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `download_tb` (`url`,`startPosition`,`currentPosition`,`endPosition`,`status`,`id`) VALUES (?,?,?,?,?,?)";
  }
}
