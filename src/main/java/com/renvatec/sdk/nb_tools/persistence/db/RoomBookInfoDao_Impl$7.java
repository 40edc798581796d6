/*
 * Inserts one RoomBookInfo through the DAO's insertion adapter ($1) inside a transaction and
 * returns Unit for the suspending insert. An exception skips setTransactionSuccessful, so
 * endTransaction in finally rolls the insert back.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

class RoomBookInfoDao_Impl$7 implements Callable<Unit> {
    RoomBookInfoDao_Impl this$0;
    RoomBookInfo val$bookInfo;

    @Override // java.util.concurrent.Callable
    public Unit call() throws Exception {
        this.this$0.__db.beginTransaction();
        try {
            this.this$0.__insertionAdapterOfRoomBookInfo.insert(this.val$bookInfo);
            this.this$0.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.this$0.__db.endTransaction();
        }
    }

    RoomBookInfoDao_Impl$7(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomBookInfo roomBookInfo) {
        this.this$0 = roomBookInfoDao_Impl;
        this.val$bookInfo = roomBookInfo;
    }
}
