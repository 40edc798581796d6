package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomSQLiteQuery;

import com.fort.andJni.JniLib1770012953;

import java.util.concurrent.Callable;

/**
 * Loads one book by id; the row mapping happens in native code.
 */
class RoomBookInfoDao_Impl$14 implements Callable<RoomBookInfo> {
    // Field names are fixed: the native constructor assigns them by name.
    RoomBookInfoDao_Impl this$0;
    RoomSQLiteQuery val$_statement;

    RoomBookInfoDao_Impl$14(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        JniLib1770012953.cV(this, roomBookInfoDao_Impl, roomSQLiteQuery, 3271);
    }

    @Override // java.util.concurrent.Callable
    public RoomBookInfo call() throws Exception {
        return (RoomBookInfo) JniLib1770012953.cL(this, 3270);
    }
}
