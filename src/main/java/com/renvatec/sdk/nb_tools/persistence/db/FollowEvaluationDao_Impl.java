/*
 * Implements the evaluation DAO over a Room database: each write method wraps a small Callable
 * from this package in CoroutinesRoom.execute with a transaction, and each read builds an IN-list
 * query and hands it to a query Callable that maps rows to TrackEvaluation. The fields are
 * package-private so those Callables and adapters can reach the database, the adapters, the shared
 * delete statement and the detail converter. Every public method returns Object in the compiled
 * form of a Kotlin suspend function, carrying either the result or the coroutine suspension
 * marker.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class FollowEvaluationDao_Impl implements FollowEvaluationDao {
  // Database that every statement, adapter and transaction in this package runs against.
  RoomDatabase __db;

  EntityInsertionAdapter<RoomTrackFollowEvaluation> __insertionAdapterOfRoomTrackFollowEvaluation;

  EntityDeletionOrUpdateAdapter<RoomTrackFollowEvaluation> __deletionAdapterOfRoomTrackFollowEvaluation;

  EntityDeletionOrUpdateAdapter<RoomTrackFollowEvaluation> __updateAdapterOfRoomTrackFollowEvaluation;

  // One compiled bookId/pageId delete, borrowed and released by DeleteByPageCallable on each call.
  SharedSQLiteStatement __preparedStmtOfDelete;

  DetailConverters __detailConverters;

  // The adapters receive this instance before __detailConverters is set; that works because they
  // only read the converter when binding, after construction has finished.
  public FollowEvaluationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomTrackFollowEvaluation = new EvaluationInsertionAdapter(this, __db);
    this.__deletionAdapterOfRoomTrackFollowEvaluation = new EvaluationDeletionAdapter(this, __db);
    this.__updateAdapterOfRoomTrackFollowEvaluation = new EvaluationUpdateAdapter(this, __db);
    this.__preparedStmtOfDelete = new DeletePreparedStatement(this, __db);
    this.__detailConverters = new DetailConverters();
  }

  // No type converters are requested from the database, since DetailConverters is created here
  // directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object delete(final RoomTrackFollowEvaluation evaluation,
      final Continuation<? super Unit> continuation) {
    Object obj = CoroutinesRoom.execute(__db, true, new DeleteCallable(this, evaluation), continuation);
    return (Object) obj;
  }

  @Override
  public Object delete(final String bookId, final long pageId, final Continuation<? super Unit> continuation) {
    // Removes all rows of one page of one book, across every userId and track, unlike the entity
    // delete above.
    Object obj = CoroutinesRoom.execute(__db, true, new DeleteByPageCallable(this, bookId, pageId), continuation);
    return (Object) obj;
  }

  @Override
  public Object getPageEvaluation(final String userId, final String bookId, final long[] pageIds,
      final Continuation<? super List<? extends TrackEvaluation>> continuation) {
    // The SQL is built by hand because the IN list needs one placeholder per page id; for pageIds
    // {3, 7} it ends in pageId IN (?,?) and _argCount is 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from nb_track_follow_evaluation_table WHERE userId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND bookId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND pageId IN (");
    final int _inputSize = pageIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Parameters are 1-based: 1 is userId, 2 is bookId, and the page ids take 3 onward. A null
    // userId or bookId binds NULL, which no row equals, so the result is then empty.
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
      _argIndex ++;
    }
    // The read runs outside a transaction with a cancellation signal, and ownership of _statement
    // passes to PageEvaluationQuery, which releases it after the cursor is read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new PageEvaluationQuery(this, _statement), continuation);
  }

  @Override
  public Object getTrackEvaluation(final String userId, final String bookId, final int[] trackIds,
      final Continuation<? super List<? extends TrackEvaluation>> continuation) {
    // Same construction as getPageEvaluation but filtered on track_id; an empty trackIds array
    // gives an argument count of 2 and no placeholders inside the parentheses.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from nb_track_follow_evaluation_table WHERE userId = ");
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
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new TrackEvaluationQuery(this, _statement), continuation);
  }

  @Override
  public Object insert(final RoomTrackFollowEvaluation evaluation,
      final Continuation<? super Unit> continuation) {
    Object obj = CoroutinesRoom.execute(__db, true, new InsertCallable(this, evaluation), continuation);
    return (Object) obj;
  }

  @Override
  public Object update(final RoomTrackFollowEvaluation evaluation,
      final Continuation<? super Unit> continuation) {
    Object obj = CoroutinesRoom.execute(__db, true, new UpdateCallable(this, evaluation), continuation);
    return (Object) obj;
  }
}
