/*
 * Maps the rows of the track-id query built by FollowEvaluationDao_Impl.getTrackEvaluation into
 * TrackEvaluation objects. The dao hands over an already bound RoomSQLiteQuery; call executes it,
 * resolves every column index by name, converts row by row, and finally closes the cursor and
 * returns the statement to Room's pool, so each instance serves one call. Row mapping is the same
 * as in PageEvaluationQuery; only the WHERE filter that picked the rows differs.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class TrackEvaluationQuery implements Callable<List<? extends TrackEvaluation>> {
	/**
	 * Owned by this object once constructed: bound by the dao with userId, bookId and the track
	 * ids, and released in the finally block of call.
	 */
	RoomSQLiteQuery statement;

	FollowEvaluationDao_Impl dao;

  TrackEvaluationQuery(final FollowEvaluationDao_Impl dao, final RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public List<? extends TrackEvaluation> call() throws Exception {
    // The cursor is read directly rather than copied first, and no cancellation signal is given to
    // this call.
    final Cursor _cursor = DBUtil.query(this.dao.__db, statement, false, null);
    try {
      // A name lookup per column means a renamed or dropped column fails here with an exception,
      // before the loop starts.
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
      // Initial capacity equals the number of rows; zero rows yields an empty list.
      final List<TrackEvaluation> _result = new ArrayList<TrackEvaluation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackEvaluation _item;
        final String _tmpUserId;
        // Each nullable column is tested with isNull before reading, so SQL NULL stays Java null
        // for String and Integer fields.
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
        // Columns without a null check are read straight into long or int locals; track_id and
        // sub_track_id are read as int even though the adapters bind them with bindLong.
        _tmpPageId = _cursor.getLong(_cursorIndexOfPageId);
        final int _tmpTrackId;
        _tmpTrackId = _cursor.getInt(_cursorIndexOfTrackId);
        final int _tmpSubTrackId;
        _tmpSubTrackId = _cursor.getInt(_cursorIndexOfSubTrackId);
        final Integer _tmpScore;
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
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        final List<EvaluationDetail> _tmpDetail_1;
        // detail is stored as text and rebuilt into a list of EvaluationDetail by the dao's
        // converter, which is also handed a null text as is.
        _tmpDetail_1 = dao.__detailConverters.toDetailList(_tmpDetail);
        // Argument order matches the fifteen columns of the insert statement.
        _item = new TrackEvaluation(_tmpUserId,_tmpBookId,_tmpPageId,_tmpTrackId,_tmpSubTrackId,_tmpScore,_tmpTimestamp,_tmpBatchId,_tmpPron,_tmpFluency,_tmpIntegrity,_tmpLocalPath,_tmpAudioUrl,_tmpTrackText,_tmpDetail_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup in finally keeps the cursor and pooled statement from leaking when reading a row
      // throws.
      _cursor.close();
      statement.release();
    }
  }
}
