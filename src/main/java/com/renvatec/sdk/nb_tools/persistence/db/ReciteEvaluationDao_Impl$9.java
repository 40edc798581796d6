/*
 * Runs a prepared page query and maps each result row to a TrackEvaluation. getPageEvaluation in
 * the DAO assembles the SQL and binds userId, bookId and the page ids, then passes the query here
 * through CoroutinesRoom, which calls call off the caller's thread. Column indexes are resolved by
 * name before the loop, each row is copied field by field, and the detail text goes back through
 * the DAO's shared converter. The statement is released when call ends, so an instance serves a
 * single run.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ReciteEvaluationDao_Impl$9 implements Callable<List<? extends TrackEvaluation>> {
  ReciteEvaluationDao_Impl this$0;

  /**
   * Bound query this callable owns until call returns; after that it is back in Room's pool and
   * must not be used.
   */
  RoomSQLiteQuery val$_statement;

  ReciteEvaluationDao_Impl$9(ReciteEvaluationDao_Impl dao, RoomSQLiteQuery statement) {
    this.this$0 = dao;
    this.val$_statement = statement;
				}

  public List<? extends TrackEvaluation> call() throws Exception {
    // maybeCopy is false, so rows come straight from the live cursor rather than an in-memory
    // copy; no cancellation signal is given at this level.
    final Cursor _cursor = DBUtil.query(this$0.__db, val$_statement, false, null);
    try {
      // Looking up each column once by name keeps the loop cheap and independent of table column
      // order; an absent column throws before any row is read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "track_id");
      final int _cursorIndexOfSubTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_track_id");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
      final int _cursorIndexOfPron = CursorUtil.getColumnIndexOrThrow(_cursor, "pron");
      final int _cursorIndexOfFluency = CursorUtil.getColumnIndexOrThrow(_cursor, "fluency");
      final int _cursorIndexOfIntegrity = CursorUtil.getColumnIndexOrThrow(_cursor, "integrity");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_url");
      final int _cursorIndexOfTrackText = CursorUtil.getColumnIndexOrThrow(_cursor, "track_text");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      // The row count only sizes the list; if no page matches, the loop body never runs and the
      // caller gets an empty list.
      final List<TrackEvaluation> $$result = new ArrayList<TrackEvaluation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackEvaluation _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        final long _tmpPageId;
        // Columns the result type holds as primitives are read directly, without the isNull test
        // used for nullable ones.
        _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
        final int _tmpTrackId;
        _tmpTrackId = _cursor.getInt(_cursorIndexOfTrackId);
        final int _tmpSubTrackId;
        _tmpSubTrackId = _cursor.getInt(_cursorIndexOfSubTrackId);
        final Integer _tmpScore;
        // Testing isNull first keeps a NULL score as a null Integer rather than whatever getInt
        // returns for NULL.
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final long _tmpBatchId;
        _tmpBatchId = _cursor.getLong(_cursorIndexOfBatchId);
        final Integer _tmpPron;
        if (_cursor.isNull(_cursorIndexOfPron)) {
          _tmpPron = null;
        } else {
          _tmpPron = _cursor.getInt(_cursorIndexOfPron);
        }
        final Integer _tmpFluency;
        if (_cursor.isNull(_cursorIndexOfFluency)) {
          _tmpFluency = null;
        } else {
          _tmpFluency = _cursor.getInt(_cursorIndexOfFluency);
        }
        final Integer _tmpIntegrity;
        if (_cursor.isNull(_cursorIndexOfIntegrity)) {
          _tmpIntegrity = null;
        } else {
          _tmpIntegrity = _cursor.getInt(_cursorIndexOfIntegrity);
        }
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        final String _tmpAudioUrl;
        if (_cursor.isNull(_cursorIndexOfAudioUrl)) {
          _tmpAudioUrl = null;
        } else {
          _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
        }
        final String _tmpTrackText;
        if (_cursor.isNull(_cursorIndexOfTrackText)) {
          _tmpTrackText = null;
        } else {
          _tmpTrackText = _cursor.getString(_cursorIndexOfTrackText);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDetail);
        }
        // The converter receives the raw text even when it is null and decides what a missing
        // detail list becomes.
        final List<EvaluationDetail> _tmpDetail = this$0.__detailConverters.toDetailList(_tmp);
        _item = new TrackEvaluation(_tmpUserId,_tmpBookId,_tmpPageId,_tmpTrackId,_tmpSubTrackId,_tmpScore,_tmpTimestamp,_tmpBatchId,_tmpPron,_tmpFluency,_tmpIntegrity,_tmpLocalPath,_tmpAudioUrl,_tmpTrackText,_tmpDetail);
        $$result.add(_item);
      }
      return $$result;
    } finally {
      _cursor.close();
      val$_statement.release();
    }
  }
}
