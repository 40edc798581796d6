package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fort.andJni.JniLib1770012953;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class NBMagicBookDatabase_Impl extends NBMagicBookDatabase {
  /**
   * Each DAO is created lazily on first use and then reused for the life of this database object.
   */
  private volatile FollowEvaluationDao _followEvaluationDao;

  private volatile ReciteEvaluationDao _reciteEvaluationDao;

  private volatile RoomBookInfoDao _roomBookInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The open helper, invalidation tracker, converters and auto-migrations are all produced
    // through native calls keyed by the trailing number.
    return (SupportSQLiteOpenHelper) JniLib1770012953.cL(this, config, 3236);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return (InvalidationTracker) JniLib1770012953.cL(this, 3235);
  }

  @Override
  public void clearAllTables() {
    JniLib1770012953.cV(this, 3234);
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    return (Map<Class<?>, List<Class<?>>>) JniLib1770012953.cL(this, 3238);
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required, so an empty set is returned on every call.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return (List<Migration>) JniLib1770012953.cL(this, autoMigrationSpecs, 3237);
  }

  @Override
  public FollowEvaluationDao followEvaluationDao() {
    // Fast path without locking; the volatile field makes a DAO built by another thread fully
    // visible here.
    if (_followEvaluationDao != null) {
      return _followEvaluationDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads racing past the first check still share one
        // DAO instance.
        if(_followEvaluationDao == null) {
          _followEvaluationDao = new FollowEvaluationDao_Impl(this);
        }
        return _followEvaluationDao;
      }
    }
  }

  @Override
  public ReciteEvaluationDao reciteEvaluationDao() {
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
