package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DownloadDao_Impl implements DownloadDao {
  RoomDatabase __db;

  private EntityInsertionAdapter<SubtaskInfo> __insertionAdapterOfSubtaskInfo;

  EntityDeletionOrUpdateAdapter<SubtaskInfo> __updateAdapterOfSubtaskInfo;

  SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  static EntityInsertionAdapter access$100(DownloadDao_Impl impl) {
    return impl.__insertionAdapterOfSubtaskInfo;
  }

  public DownloadDao_Impl(final RoomDatabase __db) {
    JniLib1770012953.cV(this, __db, 2507);
  }

  public static List<Class<?>> getRequiredConverters() {
    return (List<Class<?>>) JniLib1770012953.cL(2508);
  }

  @Override
  public Object deleteByUrl(final String url, final Continuation<? super Unit> $completion) {
    return (Object)JniLib1770012953.cL(this,url,$completion,2503);
  }

  @Override
  public Object insert(final SubtaskInfo subTaskInfo, final Continuation<? super Long> $completion) {
    return (Object)JniLib1770012953.cL(this,subTaskInfo,$completion,2504);
  }

  @Override
  public Object queryByTaskUrl(final String url,
      final Continuation<? super List<SubtaskInfo>> $completion) {
    return (Object)JniLib1770012953.cL(this,url,$completion,2505);
  }

  @Override
  public Object update(final SubtaskInfo subTaskInfo, final Continuation<? super Unit> $completion) {
    return (Object)JniLib1770012953.cL(this,subTaskInfo,$completion,2506);
  }
}
