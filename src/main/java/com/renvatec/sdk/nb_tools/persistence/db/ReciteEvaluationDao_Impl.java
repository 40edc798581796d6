/*
 * Implements ReciteEvaluationDao over Room for the nb_track_recite_evaluation_table table. The
 * constructor builds one adapter or shared statement per write, plus a DetailConverters instance,
 * and the ReciteEvaluationDao_Impl$N callables reach these through the DAO reference they receive.
 * Each public method wraps its work in a Callable and passes it to CoroutinesRoom.execute, which
 * suspends the caller. Writes run inside a transaction; reads build and bind a RoomSQLiteQuery
 * here and map the rows in the callable.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ReciteEvaluationDao_Impl implements ReciteEvaluationDao {
  RoomDatabase __db;

  EntityInsertionAdapter<RoomTrackReciteEvaluation> __insertionAdapterOfRoomTrackReciteEvaluation;

  EntityDeletionOrUpdateAdapter<RoomTrackReciteEvaluation> __deletionAdapterOfRoomTrackReciteEvaluation;

  EntityDeletionOrUpdateAdapter<RoomTrackReciteEvaluation> __updateAdapterOfRoomTrackReciteEvaluation;

  SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Shared by the insert and update adapters and both query callables to turn the detail list into
   * text and back.
   */
  DetailConverters __detailConverters;

  /**
   * Adapters keep a reference to this DAO and read __detailConverters only when binding, so
   * creating the converter last still leaves it ready before any write.
   */
  public ReciteEvaluationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomTrackReciteEvaluation = new ReciteEvaluationDao_Impl$1(this, __db);
    this.__deletionAdapterOfRoomTrackReciteEvaluation = new ReciteEvaluationDao_Impl$2(this, __db);
    this.__updateAdapterOfRoomTrackReciteEvaluation = new ReciteEvaluationDao_Impl$3(this, __db);
    this.__preparedStmtOfDelete = new ReciteEvaluationDao_Impl$4(this, __db);
    this.__detailConverters = new DetailConverters();}

  /**
   * An empty list means no type converter has to be supplied from outside for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();}

  @Override
  public Object insert(final RoomTrackReciteEvaluation evaluation,
      final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the callable in a transaction; the returned Object is either
    // the result or the coroutine suspension marker.
    return CoroutinesRoom.execute(__db, true, new ReciteEvaluationDao_Impl$5(this, evaluation), continuation);    }

  @Override
  public Object delete(final RoomTrackReciteEvaluation evaluation,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new ReciteEvaluationDao_Impl$6(this, evaluation), continuation);    }

  /**
   * Removes rows by book and page only, so the rows of every user for that page are deleted.
   */
  @Override
  public Object delete(final String bookId, final long pageId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new ReciteEvaluationDao_Impl$8(this, bookId, pageId), continuation);    }

  @Override
  public Object update(final RoomTrackReciteEvaluation evaluation,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new ReciteEvaluationDao_Impl$7(this, evaluation), continuation);    }

  @Override
  public Object getPageEvaluation(final String userId, final String bookId, final long[] pageIds,
      final Continuation<? super List<? extends TrackEvaluation>> continuation) {
    // The SQL is built per call because the IN list needs one placeholder per page id; for pageIds
    // {3, 7} it ends in pageId IN (?,?) with four arguments, and the page ids are bound at
    // positions 3 and 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from nb_track_recite_evaluation_table WHERE userId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND bookId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND pageId IN (");
    // pageIds must not be null because its length is read directly; an empty array leaves IN ()
    // and binds only userId and bookId.
    final int _inputSize = pageIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    for (long _item : pageIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for the read; the cancellation signal lets Room stop
    // the query if the coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        new ReciteEvaluationDao_Impl$9(this, _statement), continuation);
  }

  @Override
  public Object getTrackEvaluation(final String userId, final String bookId, final int[] trackIds,
      final Continuation<? super List<? extends TrackEvaluation>> continuation) {
    // Same shape as getPageEvaluation but filtered on track_id; each int id is widened to long
    // when bound, from position 3 onward.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from nb_track_recite_evaluation_table WHERE userId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND bookId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND track_id IN (");
    final int _inputSize = trackIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 3;
    for (int _item : trackIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal,
        new ReciteEvaluationDao_Impl$10(this, _statement), continuation);
  }
}
