package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fort.andJni.JniLib1770012953;

// Only instantiated from native code, which resolves this class by its name.
class NBMagicBookDatabase_Impl$1 extends RoomOpenHelper.Delegate {
  final NBMagicBookDatabase_Impl database;

  NBMagicBookDatabase_Impl$1(final NBMagicBookDatabase_Impl database, int version) {
    super(version);
	this.database = database;
  }

  //!首次安装APP或数据库升级失败时调用
  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    JniLib1770012953.cV(this, _db, 3232);
  }

  //!数据库版本更新时调用
  @Override
  public void onPreMigrate(SupportSQLiteDatabase _db) {
    // FTS sync triggers are removed before migrations run so schema changes do not fire them.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  //!数据库版本更新时调用
  @Override
  public void onPostMigrate(SupportSQLiteDatabase _db) {
    ;
  }

  //!数据库升级失败时调用
  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    // Tables are dropped with IF EXISTS so a partly created schema can still be wiped without
    // error.
    _db.execSQL("DROP TABLE IF EXISTS `nb_track_follow_evaluation_table`");
    _db.execSQL("DROP TABLE IF EXISTS `nb_track_recite_evaluation_table`");
    _db.execSQL("DROP TABLE IF EXISTS `nb_book_info_table`");
    // Callbacks run only after all three tables are gone, so they observe the emptied database.
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        database.mCallbacks.get(_i).onDestructiveMigration(_db);
      }
    }
  }

  //!数据库第一次创建时调用
  @Override
  protected void onCreate(SupportSQLiteDatabase _db) {
    // mCallbacks may be null when no callbacks were registered; the loop is then skipped.
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        database.mCallbacks.get(_i).onCreate(_db);
      }
    }
  }

  //!数据库开启时调用
  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // The open database is stored before the invalidation tracker is initialised and callbacks
    // run, since both may use it.
    database.mDatabase = _db;
    database.internalInitInvalidationTracker(_db);
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        database.mCallbacks.get(_i).onOpen(_db);
      }
    }
  }

  @Override
  protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
    return (RoomOpenHelper.ValidationResult) JniLib1770012953.cL(this, _db, 3233);
  }
}
