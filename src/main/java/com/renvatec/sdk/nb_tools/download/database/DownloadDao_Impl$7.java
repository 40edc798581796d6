/*
 * Reads the rows of a prepared download_tb query into a list of SubtaskInfo, one object per row in
 * cursor order. DownloadDao_Impl.queryByTaskUrl builds and binds the query. This callable runs it,
 * maps each column by name and then releases the query, so each instance can be called only once.
 */
package com.renvatec.sdk.nb_tools.download.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class DownloadDao_Impl$7 implements Callable<List<SubtaskInfo>> {
  DownloadDao_Impl dao;

  RoomSQLiteQuery statement;

   DownloadDao_Impl$7(final DownloadDao_Impl dao, final RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public List<SubtaskInfo> call() throws Exception
  {
    // The false flag reads straight from the cursor without copying it into memory first, and no
    // cancellation signal is passed here.
    final Cursor _cursor = DBUtil.query(dao.__db, statement, false, null);
    try {
      // Indexes are looked up once, before the loop. A column missing from the result makes
      // getColumnIndexOrThrow throw instead of reading the wrong data.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStartPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfEndPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "endPosition");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized to the row count. With no matching rows the loop never runs, and an
      // empty list is returned rather than null.
      final List<SubtaskInfo> _result = new ArrayList<SubtaskInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SubtaskInfo _item;
        final String _tmpUrl;
        // url is read in a null-safe way even though the table declares it NOT NULL.
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final long _tmpStartPosition;
        _tmpStartPosition = _cursor.getLong(_cursorIndexOfStartPosition);
        final long _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getLong(_cursorIndexOfCurrentPosition);
        final long _tmpEndPosition;
        _tmpEndPosition = _cursor.getLong(_cursorIndexOfEndPosition);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new SubtaskInfo(_tmpUrl,_tmpStartPosition,_tmpCurrentPosition,_tmpEndPosition,_tmpStatus,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's pool, so it must not be used after this call.
      statement.release();
    }
  }
}
