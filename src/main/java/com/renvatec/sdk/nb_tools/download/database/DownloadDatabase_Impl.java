package com.renvatec.sdk.nb_tools.download.database;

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

public final class DownloadDatabase_Impl extends DownloadDatabase {
  private volatile DownloadDao _downloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    return (SupportSQLiteOpenHelper)JniLib1770012953.cL(this,config,2514);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return (InvalidationTracker)JniLib1770012953.cL(this,2513);
  }

  @Override
  public void clearAllTables() {
    JniLib1770012953.cV(this,2512);
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return (List<Migration>)JniLib1770012953.cL(this,autoMigrationSpecsMap,2515);
  }


  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    return (Map<Class<?>, List<Class<?>>>)JniLib1770012953.cL(this,2516);
  }

  @Override
  public DownloadDao downloadDao() {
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
