/*
 * Writes one RoomBookInfo through the DAO's update adapter ($2) inside a transaction and returns
 * Unit. A failure skips setTransactionSuccessful, so the finally block rolls back.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import java.util.concurrent.Callable;

import kotlin.Unit;

class RoomBookInfoDao_Impl$8 implements Callable<Unit> {
    RoomBookInfoDao_Impl this$0;
    RoomBookInfo val$bookInfo;

    @Override // java.util.concurrent.Callable
    public Unit call() throws Exception {
        this.this$0.__db.beginTransaction();
        try {
            // The row count that handle returns is discarded, so updating an id that no row holds
            // ends without error.
            this.this$0.__updateAdapterOfRoomBookInfo.handle(this.val$bookInfo);
            this.this$0.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.this$0.__db.endTransaction();
        }
    }

    RoomBookInfoDao_Impl$8(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomBookInfo roomBookInfo) {
        this.this$0 = roomBookInfoDao_Impl;
        this.val$bookInfo = roomBookInfo;
    }
}
