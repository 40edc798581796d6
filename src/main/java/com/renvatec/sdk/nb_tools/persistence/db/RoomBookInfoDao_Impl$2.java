package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fort.andJni.JniLib1770012953;

/**
 * Update adapter for RoomBookInfo; the SQL text and the binding of entity fields both come from
 * native calls.
 */
class RoomBookInfoDao_Impl$2 extends EntityDeletionOrUpdateAdapter<RoomBookInfo> {
    final RoomBookInfoDao_Impl dao;

    RoomBookInfoDao_Impl$2(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomDatabase database) {
        super(database);
        this.dao = roomBookInfoDao_Impl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return (String) JniLib1770012953.cL(this, 3275);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement supportSQLiteStatement, RoomBookInfo roomBookInfo) {
        JniLib1770012953.cV(this, supportSQLiteStatement, roomBookInfo, 3274);
    }
}
