package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for RoomBookInfo; every public method hands its work to native code and returns
 * whatever that call yields.
 */
public final class RoomBookInfoDao_Impl implements RoomBookInfoDao {
    // Field names are fixed: the native constructor assigns them by name.
    RoomDatabase __db;
    /**
     * Shared statements and adapters are set up once by the native constructor and reused by the
     * Callable classes, which reach them through this$0.
     */
    EntityInsertionAdapter<RoomBookInfo> __insertionAdapterOfRoomBookInfo;
    SharedSQLiteStatement __preparedStmtOfDelete;
    SharedSQLiteStatement __preparedStmtOfDeleteAllBooks;
    SharedSQLiteStatement __preparedStmtOfUpdateBookmark;
    SharedSQLiteStatement __preparedStmtOfUpdateDownloadState;
    EntityDeletionOrUpdateAdapter<RoomBookInfo> __updateAdapterOfRoomBookInfo;

    public RoomBookInfoDao_Impl(RoomDatabase roomDatabase) {
        // All fields above are assigned in native code; nothing in Java sets them, so this call
        // must run before any DAO method is used.
        JniLib1770012953.cV(this, roomDatabase, 3291);
    }

    /**
     * Returns the list of type converters this DAO needs, as produced by the native call.
     */
    public static List<Class<?>> getRequiredConverters() {
        return (List) JniLib1770012953.cL(3292);
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object insert(final RoomBookInfo bookInfo, Continuation<? super Unit> continuation) {
        Object result = JniLib1770012953.cL(this, bookInfo, continuation, 3287);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object update(final RoomBookInfo bookInfo, Continuation<? super Unit> continuation) {
        Object result = JniLib1770012953.cL(this, bookInfo, continuation, 3288);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object updateDownloadState(final String bookId, final int state, Continuation<? super Unit> continuation) {
        Object result = JniLib1770012953.cL(this, bookId, state, continuation, 3290);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object updateBookmark(final String bookId, final long pageId, Continuation<? super Unit> continuation) {
        Object result = JniLib1770012953.cL(this, bookId, pageId, continuation, 3289);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object deleteAllBooks(Continuation<? super Unit> continuation) {
        Object result = JniLib1770012953.cL(this, continuation, 3284);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object delete(final String bookId, Continuation<? super Unit> continuation) {
        Object result = JniLib1770012953.cL(this, bookId, continuation, 3283);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object getAllBooks(Continuation<? super List<RoomBookInfo>> continuation) {
        Object result = JniLib1770012953.cL(this, continuation, 3285);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object getBookInfo(final String bookId, Continuation<? super RoomBookInfo> continuation) {
        Object result = JniLib1770012953.cL(this, bookId, continuation, 3286);
        return result;
    }
}
