/*
 * Binds a RoomBookInfo onto an UPDATE that rewrites all twelve columns of the row whose id matches
 * the entity's id. Room's EntityDeletionOrUpdateAdapter prepares the SQL once and calls bind for
 * each entity. The DAO creates one instance, and $8 calls handle on it inside a transaction.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Update adapter for RoomBookInfo; the row is matched by its id.
 */
class RoomBookInfoDao_Impl$2 extends EntityDeletionOrUpdateAdapter<RoomBookInfo> {
    final RoomBookInfoDao_Impl dao;

    RoomBookInfoDao_Impl$2(RoomBookInfoDao_Impl roomBookInfoDao_Impl, RoomDatabase database) {
        super(database);
        this.dao = roomBookInfoDao_Impl;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // OR REPLACE settles a constraint clash caused by the new values by deleting the other
        // row. For example, if book_id carries a unique constraint, setting it to a value another
        // row holds removes that other row. Parameters 1 to 12 are the SET values in column order,
        // and 13 is the WHERE id.
        return "UPDATE OR REPLACE `nb_book_info_table` SET `book_id` = ?,`json_url` = ?,`icon_url` = ?,`publish_name` = ?,`publish_id` = ?,`charge` = ?,`is_ordered` = ?,`book_version` = ?,`order_state` = ?,`download_state` = ?,`bookmark_page_id` = ?,`id` = ? WHERE `id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement supportSQLiteStatement, RoomBookInfo roomBookInfo) {
        // An absent string binds NULL, so an update clears the stored value rather than keeping
        // the old one.
        if (roomBookInfo.getBookId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, roomBookInfo.getBookId());
        }
        if (roomBookInfo.getJsonUrl() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, roomBookInfo.getJsonUrl());
        }
        if (roomBookInfo.getIcon() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, roomBookInfo.getIcon());
        }
        if (roomBookInfo.getPublishName() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, roomBookInfo.getPublishName());
        }
        if (roomBookInfo.getPublishId() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, roomBookInfo.getPublishId());
        }
        // true binds 1 and false binds 0, the same encoding the insert adapter uses.
        supportSQLiteStatement.bindLong(6, roomBookInfo.getCharge() ? 1L : 0L);
        supportSQLiteStatement.bindLong(7, roomBookInfo.isOrdered() ? 1L : 0L);
        if (roomBookInfo.getBookVersion() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, roomBookInfo.getBookVersion());
        }
        supportSQLiteStatement.bindLong(9, roomBookInfo.getOrderState());
        if (roomBookInfo.getDownloadState() == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindLong(10, roomBookInfo.getDownloadState());
        }
        if (roomBookInfo.getBookmarkPageId() == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindLong(11, roomBookInfo.getBookmarkPageId());
        }
        // The id is bound twice, once as the new value of id and once in WHERE, so the row keeps
        // its id. For example, an entity with id 5 runs SET … id = 5 WHERE id = 5, and an id that
        // no row holds updates nothing.
        supportSQLiteStatement.bindLong(12, roomBookInfo.getId());
        supportSQLiteStatement.bindLong(13, roomBookInfo.getId());
    }
}
