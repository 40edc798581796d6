/*
 * Implements RoomBookInfoDao on Room. The constructor builds one insert adapter, one update
 * adapter and four shared statements against the given RoomDatabase. Each DAO method wraps its
 * work in a small Callable ($7 to $14) and hands it to CoroutinesRoom.execute. The six write
 * methods pass true, marking the call as transactional, and use the shared statements. The two
 * reads pass false, acquire a pooled RoomSQLiteQuery, bind it here and give it to their callable,
 * which releases it. Results reach the caller through the Continuation.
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

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for RoomBookInfo; every public method runs its callable through CoroutinesRoom and
 * returns what that call yields.
 */
public final class RoomBookInfoDao_Impl implements RoomBookInfoDao {
    /**
     * This is the database that every adapter and callable runs against. The callables call
     * beginTransaction and endTransaction on it directly.
     */
    RoomDatabase __db;
    /**
     * Shared statements and adapters are set up once by the constructor and reused by the
     * Callable classes, which reach them through this$0.
     */
    EntityInsertionAdapter<RoomBookInfo> __insertionAdapterOfRoomBookInfo;
    SharedSQLiteStatement __preparedStmtOfDelete;
    SharedSQLiteStatement __preparedStmtOfDeleteAllBooks;
    SharedSQLiteStatement __preparedStmtOfUpdateBookmark;
    SharedSQLiteStatement __preparedStmtOfUpdateDownloadState;
    EntityDeletionOrUpdateAdapter<RoomBookInfo> __updateAdapterOfRoomBookInfo;

    /**
     * Every field is set here before any method can run. The callables read these fields through
     * this$0 with no null checks of their own.
     */
    public RoomBookInfoDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfRoomBookInfo = new RoomBookInfoDao_Impl$1(this, roomDatabase);
        this.__updateAdapterOfRoomBookInfo = new RoomBookInfoDao_Impl$2(this, roomDatabase);
        this.__preparedStmtOfDelete = new RoomBookInfoDao_Impl$3(this, roomDatabase);
        this.__preparedStmtOfDeleteAllBooks = new RoomBookInfoDao_Impl$4(this, roomDatabase);
        this.__preparedStmtOfUpdateDownloadState = new RoomBookInfoDao_Impl$5(this, roomDatabase);
        this.__preparedStmtOfUpdateBookmark = new RoomBookInfoDao_Impl$6(this, roomDatabase);
    }

    /**
     * Returns the list of type converters this DAO needs: none is provided from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object insert(final RoomBookInfo bookInfo, Continuation<? super Unit> continuation) {
        // $7 runs the insertion adapter, and its Unit result reaches the caller through the
        // continuation.
        Object result = CoroutinesRoom.execute(this.__db, true, new RoomBookInfoDao_Impl$7(this, bookInfo), continuation);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object update(final RoomBookInfo bookInfo, Continuation<? super Unit> continuation) {
        Object result = CoroutinesRoom.execute(this.__db, true, new RoomBookInfoDao_Impl$8(this, bookInfo), continuation);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object updateDownloadState(final String bookId, final int state, Continuation<? super Unit> continuation) {
        // The arguments go to $9 as state first and then bookId, matching its constructor rather
        // than this method's parameter order.
        Object result = CoroutinesRoom.execute(this.__db, true, new RoomBookInfoDao_Impl$9(this, state, bookId), continuation);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object updateBookmark(final String bookId, final long pageId, Continuation<? super Unit> continuation) {
        // $10 likewise takes pageId before bookId.
        Object result = CoroutinesRoom.execute(this.__db, true, new RoomBookInfoDao_Impl$10(this, pageId, bookId), continuation);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object deleteAllBooks(Continuation<? super Unit> continuation) {
        Object result = CoroutinesRoom.execute(this.__db, true, new RoomBookInfoDao_Impl$11(this), continuation);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object delete(final String bookId, Continuation<? super Unit> continuation) {
        Object result = CoroutinesRoom.execute(this.__db, true, new RoomBookInfoDao_Impl$12(this, bookId), continuation);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object getAllBooks(Continuation<? super List<RoomBookInfo>> continuation) {
        // The query comes from Room's pool with zero bind arguments. Ownership passes to $13,
        // which releases it after reading, so it must not be released or reused here.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM nb_book_info_table", 0);
        // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
        // cancelled.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false marks a plain read that runs outside a transaction.
        Object result = CoroutinesRoom.execute(this.__db, false, cancellationSignal, new RoomBookInfoDao_Impl$13(this, statement), continuation);
        return result;
    }

    @Override // com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfoDao
    public Object getBookInfo(final String bookId, Continuation<? super RoomBookInfo> continuation) {
        // There is one bind slot, for book_id. A null id binds NULL, and book_id = NULL matches no
        // row, so $14 then yields null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM nb_book_info_table WHERE book_id = ?", 1);
        if (bookId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, bookId);
        }
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        Object result = CoroutinesRoom.execute(this.__db, false, cancellationSignal, new RoomBookInfoDao_Impl$14(this, statement), continuation);
        return result;
    }
}
