package com.renvatec.sdk.nb_tools.download.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fort.andJni.JniLib1770012953;

class DownloadDatabase_Impl$1 extends RoomOpenHelper.Delegate {
  final DownloadDatabase_Impl database;

  DownloadDatabase_Impl$1(final DownloadDatabase_Impl database, final int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    JniLib1770012953.cV(this,db,2510);
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS `SubtaskInfo`");
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.mCallbacks.get(_i)).onDestructiveMigration(db);
      }
    }
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase db) {
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.mCallbacks.get(_i)).onCreate(db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    database.mDatabase = db;
    database.internalInitInvalidationTracker(db);
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        ((RoomDatabase.Callback) database.mCallbacks.get(_i)).onOpen(db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase db) {
    DBUtil.dropFtsSyncTriggers(db);
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase db) {
  }

  @Override
  protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {

    return (RoomOpenHelper.ValidationResult)JniLib1770012953.cL(this,db,2511);
  }
}
