/*
 * Concrete Room database that connects the schema delegate to an SQLite open helper, declares
 * which tables change tracking watches, and hands out one lazily built DAO of each kind per
 * instance. createOpenHelper pairs NBMagicBookDatabase_Impl$1 with schema version 5 and the
 * identity hash that createAllTables writes. clearAllTables empties every table in one transaction
 * and then compacts the file. No automatic migrations or migration specs are declared.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.annotation.NonNull;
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

@SuppressWarnings("unchecked")
public final class NBMagicBookDatabase_Impl extends NBMagicBookDatabase {
  private volatile FollowEvaluationDao _followEvaluationDao;

  private volatile ReciteEvaluationDao _reciteEvaluationDao;

  private volatile RoomBookInfoDao _roomBookInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The same hash is given as both the current and the legacy identity hash, and it must equal
    // the value inserted into room_master_table for an existing file to be accepted.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new NBMagicBookDatabase_Impl$1(this, 5), "f8a50cfaf592f643f673c06b11174753", "f8a50cfaf592f643f673c06b11174753");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration builds the helper; the callback set above is what routes
    // create, upgrade and open events to the delegate.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and the tracker watches
    // only the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "nb_track_follow_evaluation_table", "nb_track_recite_evaluation_table", "nb_book_info_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together; if one throws, setTransactionSuccessful is skipped and
      // endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `nb_track_follow_evaluation_table`");
      _db.execSQL("DELETE FROM `nb_track_recite_evaluation_table`");
      _db.execSQL("DELETE FROM `nb_book_info_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so freed pages reach the main file; VACUUM then runs only
      // outside a transaction, because SQLite rejects it inside one, as happens when the caller
      // already holds an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, so Room can
    // check that every needed converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FollowEvaluationDao.class, FollowEvaluationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReciteEvaluationDao.class, ReciteEvaluationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RoomBookInfoDao.class, RoomBookInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, and getAutoMigrations below likewise returns no migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // The open-helper delegate is a class of its own here, so it reaches the database's protected
  // members through these.
  List<? extends RoomDatabase.Callback> callbacks() {
    return mCallbacks;
  }

  void setDatabase(SupportSQLiteDatabase db) {
    mDatabase = db;
  }

  @Override
  protected void internalInitInvalidationTracker(@NonNull SupportSQLiteDatabase db) {
    // Only calls the parent method, so that the delegate class in this package can reach it.
    super.internalInitInvalidationTracker(db);
  }

  @Override
  public FollowEvaluationDao followEvaluationDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_followEvaluationDao != null) {
      return _followEvaluationDao;
    } else {
      synchronized(this) {
        if(_followEvaluationDao == null) {
          _followEvaluationDao = new FollowEvaluationDao_Impl(this);
        }
        return _followEvaluationDao;
      }
    }
  }

  @Override
  public ReciteEvaluationDao reciteEvaluationDao() {
    // Same lazy single-instance pattern as followEvaluationDao.
    if (_reciteEvaluationDao != null) {
      return _reciteEvaluationDao;
    } else {
      synchronized(this) {
        if(_reciteEvaluationDao == null) {
          _reciteEvaluationDao = new ReciteEvaluationDao_Impl(this);
        }
        return _reciteEvaluationDao;
      }
    }
  }

  @Override
  public RoomBookInfoDao bookInfoDao() {
    // Same lazy single-instance pattern, guarded by the same lock on this database.
    if (_roomBookInfoDao != null) {
      return _roomBookInfoDao;
    } else {
      synchronized(this) {
        if(_roomBookInfoDao == null) {
          _roomBookInfoDao = new RoomBookInfoDao_Impl(this);
        }
        return _roomBookInfoDao;
      }
    }
  }
}
