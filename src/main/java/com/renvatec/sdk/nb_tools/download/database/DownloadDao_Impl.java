/*
 * Implements DownloadDao for download_tb on top of Room. Each suspend method wraps a small
 * Callable, DownloadDao_Impl$4 to $7, and hands it to CoroutinesRoom.execute, which runs it and
 * resumes the caller's continuation with the result. The insert, update and delete helpers are
 * built once in the constructor and shared by every call. The callables reach them, and __db,
 * through package-private fields.
 */
package com.renvatec.sdk.nb_tools.download.database;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DownloadDao_Impl implements DownloadDao {
  RoomDatabase __db;

  private EntityInsertionAdapter<SubtaskInfo> __insertionAdapterOfSubtaskInfo;

  EntityDeletionOrUpdateAdapter<SubtaskInfo> __updateAdapterOfSubtaskInfo;

  SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  /**
   * Gives DownloadDao_Impl$4 access to the private insertion adapter.
   */
  static EntityInsertionAdapter access$100(DownloadDao_Impl impl) {
    return impl.__insertionAdapterOfSubtaskInfo;
  }

  public DownloadDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubtaskInfo = new DownloadDao_Impl$1(this, __db);
    this.__updateAdapterOfSubtaskInfo = new DownloadDao_Impl$2(this, __db);
    this.__preparedStmtOfDeleteByUrl = new DownloadDao_Impl$3(this, __db);
  }

  /**
   * This DAO uses no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteByUrl(final String url, final Continuation<? super Unit> $completion) {
    // The true flag marks the work as a transaction, so Room runs it on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new DownloadDao_Impl$6(this, url), $completion);
  }

  @Override
  public Object insert(final SubtaskInfo subTaskInfo, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new DownloadDao_Impl$4(this, subTaskInfo), $completion);
  }

  @Override
  public Object queryByTaskUrl(final String url,
      final Continuation<? super List<SubtaskInfo>> $completion) {
    // Rows come back ordered by startPosition, so the subtasks of one url are listed from the
    // lowest start offset upward.
    final String _sql = "select * from download_tb where `url` = ? order by startPosition asc";
    // The acquired query takes one bind argument, and DownloadDao_Impl$7 releases it after reading
    // the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new DownloadDao_Impl$7(this, _statement), $completion);
  }

  @Override
  public Object update(final SubtaskInfo subTaskInfo, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new DownloadDao_Impl$5(this, subTaskInfo), $completion);
  }
}
