/*
 * Builds the Room database for download_tb. createOpenHelper wires DownloadDatabase_Impl$1 into a
 * RoomOpenHelper at schema version 1, createInvalidationTracker watches the single table, and
 * downloadDao lazily creates one shared DownloadDao_Impl. The package-level accessors let that
 * delegate read the registered callbacks, store the opened database and start the invalidation
 * tracker.
 */
package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DownloadDatabase_Impl extends DownloadDatabase {
  private volatile DownloadDao _downloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The same identity hash is passed as both the current and the legacy hash. It must match the
    // hash the delegate writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new DownloadDatabase_Impl$1(this, 1), "2432e233db3833e76733874592105ab3", "2432e233db3833e76733874592105ab3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only download_tb is tracked, with no shadow tables or views, so observers are notified only
    // of writes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_tb");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `download_tb`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint after the transaction moves the deletions into the main database
      // file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }


  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The open-helper delegate is a class of its own here, so it reaches the database's protected
  // members through these.
  List<? extends RoomDatabase.Callback> callbacks() {
    return mCallbacks;
  }

  /**
   * Called from the delegate's onOpen, before the invalidation tracker starts.
   */
  void setDatabase(SupportSQLiteDatabase db) {
    mDatabase = db;
  }

  /**
   * Only forwards to super, which makes the protected method callable from DownloadDatabase_Impl$1
   * in this package.
   */
  @Override
  protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    super.internalInitInvalidationTracker(db);
  }

  @Override
  public DownloadDao downloadDao() {
    // Double-checked lazy creation. The volatile field gives a fast path once it is set, and the
    // synchronized block ensures only one DownloadDao_Impl is ever built.
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }
}
