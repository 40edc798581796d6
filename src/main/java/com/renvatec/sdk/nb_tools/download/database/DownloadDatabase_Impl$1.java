/*
 * Supplies Room's open helper with the schema steps for download_tb: creating and dropping the
 * table, and checking an existing table against the expected columns. It also passes create, open
 * and destructive-migration events on to the callbacks registered with DownloadDatabase_Impl. It
 * reaches that database's protected state through the package-level accessors the database
 * exposes.
 */
package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class DownloadDatabase_Impl$1 extends RoomOpenHelper.Delegate {
  final DownloadDatabase_Impl database;

  DownloadDatabase_Impl$1(final DownloadDatabase_Impl database, final int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    // The primary key is the pair url and startPosition, so one url can hold several rows that
    // differ only by start offset.
    db.execSQL("CREATE TABLE IF NOT EXISTS `download_tb` (`url` TEXT NOT NULL, `startPosition` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `endPosition` INTEGER NOT NULL, `status` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`url`, `startPosition`))");
    db.execSQL(RoomMasterTable.CREATE_QUERY);
    // The stored identity hash must equal the one DownloadDatabase_Impl passes to RoomOpenHelper.
    // If they differ, Room treats the schema as changed on the next open.
    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2432e233db3833e76733874592105ab3')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS `download_tb`");
    // Callbacks hear of the destructive migration only after the table is gone, and a null
    // callback list is skipped.
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.callbacks().get(_i)).onDestructiveMigration(db);
      }
    }
  }

  @Override
  public void onCreate(SupportSQLiteDatabase db) {
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.callbacks().get(_i)).onCreate(db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    // The database is stored and the invalidation tracker set up before any user onOpen callback,
    // so those callbacks see a ready database.
    database.setDatabase(db);
    database.internalInitInvalidationTracker(db);
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.callbacks().get(_i)).onOpen(db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase db) {
    // Removes FTS sync triggers before any migration runs. This schema has no FTS table, so the
    // step has nothing to drop.
    DBUtil.dropFtsSyncTriggers(db);
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase db) {
  }

  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
// Builds the expected shape of the table: for each column, its type, NOT NULL flag and primary key
// position. url is position 1, startPosition is 2, and the other four are 0 because they are not
// part of the key.
final HashMap<String, TableInfo.Column> _columnsDownloadTb = new HashMap<String, TableInfo.Column>(6);
    _columnsDownloadTb.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsDownloadTb.put("startPosition", new TableInfo.Column("startPosition", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsDownloadTb.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsDownloadTb.put("endPosition", new TableInfo.Column("endPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsDownloadTb.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsDownloadTb.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTb = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesDownloadTb = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoDownloadTb = new TableInfo("download_tb", _columnsDownloadTb, _foreignKeysDownloadTb, _indicesDownloadTb);
    final TableInfo _existingDownloadTb = TableInfo.read(db, "download_tb");
    // Any difference in columns, keys or indices from the table actually on disk fails validation.
    // The failure returns a message showing both shapes, which Room reports when opening.
    if (!_infoDownloadTb.equals(_existingDownloadTb)) {
      return new RoomOpenHelper.ValidationResult(false, "download_tb(com.renvatec.sdk.nb_tools.download.database.SubtaskInfo).\n"
              + " Expected:\n" + _infoDownloadTb + "\n"
              + " Found:\n" + _existingDownloadTb);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
