/*
 * Binds a SubtaskInfo to the update statement for download_tb. The first six parameters set every
 * column, and the last two find the row by its key, url and startPosition.
 */
package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class DownloadDao_Impl$2 extends EntityDeletionOrUpdateAdapter<SubtaskInfo> {
  final  DownloadDao_Impl dao;

  DownloadDao_Impl$2(final DownloadDao_Impl dao, RoomDatabase database) {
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
    statement.bindLong(2, value.getStartPosition());
    statement.bindLong(3, value.getCurrentPosition());
    statement.bindLong(4, value.getEndPosition());
    statement.bindLong(5, value.getStatus());
    statement.bindLong(6, value.getId());
    // Indexes 7 and 8 feed the WHERE clause and come from the same object as the SET values. An
    // update therefore never moves a row to a new key, and an object whose key differs from every
    // stored row matches nothing.
    if (value.getUrl() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, value.getUrl());
    }
    statement.bindLong(8, value.getStartPosition());
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint conflict undo this statement and throw.
    return "UPDATE OR ABORT `download_tb` SET `url` = ?,`startPosition` = ?,`currentPosition` = ?,`endPosition` = ?,`status` = ?,`id` = ? WHERE `url` = ? AND `startPosition` = ?";
  }
}
