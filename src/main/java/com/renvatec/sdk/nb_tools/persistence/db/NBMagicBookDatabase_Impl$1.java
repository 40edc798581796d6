/*
 * Supplies the schema lifecycle hooks that RoomOpenHelper invokes for NBMagicBookDatabase_Impl:
 * creating the three tables, dropping them, passing create, open and destructive-migration events
 * to the database's registered callbacks, and checking an existing file's schema against the
 * expected one. The delegate keeps a reference to its database and reaches its callback list, its
 * connection field and its invalidation-tracker setup through package-level accessors on that
 * class. On open it first stores the connection on the database, then starts change tracking, then
 * runs the callbacks. Schema validation checks one table at a time and stops at the first
 * mismatch.
 */
package com.renvatec.sdk.nb_tools.persistence.db;

import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

// Instantiated by NBMagicBookDatabase_Impl.createOpenHelper.
class NBMagicBookDatabase_Impl$1 extends RoomOpenHelper.Delegate {
  /**
   * Owning database; every lifecycle hook reads the callback list through it, and onOpen hands it
   * the open connection.
   */
  final NBMagicBookDatabase_Impl database;

  /**
   * The version goes to RoomOpenHelper.Delegate; createOpenHelper passes 5, the schema version
   * that the helper compares with the version stored in the file.
   */
  NBMagicBookDatabase_Impl$1(final NBMagicBookDatabase_Impl database, int version) {
    super(version);
	this.database = database;
  }

  //!首次安装APP或数据库升级失败时调用
  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // Both evaluation tables share one column list and a four-column composite key, so there is
    // one row per userId, pageId, track_id and sub_track_id; bookId is required but plays no part
    // in uniqueness.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `nb_track_follow_evaluation_table` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `pageId` INTEGER NOT NULL, `track_id` INTEGER NOT NULL, `sub_track_id` INTEGER NOT NULL, `score` INTEGER, `timestamp` INTEGER NOT NULL, `batchId` INTEGER NOT NULL, `pron` INTEGER, `fluency` INTEGER, `integrity` INTEGER, `local_path` TEXT, `audio_url` TEXT, `track_text` TEXT, `detail` TEXT, PRIMARY KEY(`userId`, `pageId`, `track_id`, `sub_track_id`))");
    // Same columns and key as the follow table; any change here must be mirrored in the matching
    // column map in onValidateSchema, or validation stops matching.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `nb_track_recite_evaluation_table` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `pageId` INTEGER NOT NULL, `track_id` INTEGER NOT NULL, `sub_track_id` INTEGER NOT NULL, `score` INTEGER, `timestamp` INTEGER NOT NULL, `batchId` INTEGER NOT NULL, `pron` INTEGER, `fluency` INTEGER, `integrity` INTEGER, `local_path` TEXT, `audio_url` TEXT, `track_text` TEXT, `detail` TEXT, PRIMARY KEY(`userId`, `pageId`, `track_id`, `sub_track_id`))");
    // Book rows are keyed by an autoincrementing id rather than by book_id, which is nullable
    // here; download_state and bookmark_page_id default to NULL, and the validation map records
    // that default as the string "NULL".
    _db.execSQL("CREATE TABLE IF NOT EXISTS `nb_book_info_table` (`book_id` TEXT, `json_url` TEXT, `icon_url` TEXT, `publish_name` TEXT, `publish_id` TEXT, `charge` INTEGER NOT NULL, `is_ordered` INTEGER NOT NULL, `book_version` TEXT, `order_state` INTEGER NOT NULL, `download_state` INTEGER DEFAULT NULL, `bookmark_page_id` INTEGER DEFAULT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    // Creates Room's bookkeeping table, then stores in it the identity hash (the same string
    // createOpenHelper passes to RoomOpenHelper), so that a later open can tell whether the file
    // was built for this schema.
    _db.execSQL(RoomMasterTable.CREATE_QUERY);
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f8a50cfaf592f643f673c06b11174753')");
  }

  //!数据库版本更新时调用
  @Override
  public void onPreMigrate(SupportSQLiteDatabase _db) {
    // Removes Room's full-text-search sync triggers before migrations run; none of the three
    // tables created above is declared as FTS.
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
    // Drops the same set of tables that createAllTables creates; IF EXISTS lets this run on a file
    // where some of them were never created.
    _db.execSQL("DROP TABLE IF EXISTS `nb_track_follow_evaluation_table`");
    _db.execSQL("DROP TABLE IF EXISTS `nb_track_recite_evaluation_table`");
    _db.execSQL("DROP TABLE IF EXISTS `nb_book_info_table`");
    // Callbacks learn of the destructive migration only after every table is gone; the null check
    // covers a database built without a callback list, and the list size is read once before the
    // loop.
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        database.callbacks().get(_i).onDestructiveMigration(_db);
      }
    }
  }

  //!数据库第一次创建时调用
  @Override
  public void onCreate(SupportSQLiteDatabase _db) {
    // RoomOpenHelper calls createAllTables before this hook, so callbacks already see the empty
    // tables.
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        database.callbacks().get(_i).onCreate(_db);
      }
    }
  }

  //!数据库开启时调用
  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // The connection is stored on the database before tracker setup and callbacks run, so anything
    // they do through the database object uses this open connection.
    database.setDatabase(_db);
    // Starts invalidation tracking on this connection for the tables listed in
    // createInvalidationTracker.
    database.internalInitInvalidationTracker(_db);
    if (database.callbacks() != null) {
      for (int _i = 0, _size = database.callbacks().size(); _i < _size; _i++) {
        database.callbacks().get(_i).onOpen(_db);
      }
    }
  }

  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
    // Builds the expected shape of each table and compares it with what TableInfo.read finds in
    // the file. The Column arguments are name, type affinity, not-null, primary-key position and
    // default value, and a position of 0 means the column is not part of the key. For example,
    // userId, pageId, track_id and sub_track_id carry positions 1 to 4, in the same order as the
    // PRIMARY KEY clause in createAllTables.
    final HashMap<String, TableInfo.Column> _columnsNbTrackFollowEvaluationTable = new HashMap<String, TableInfo.Column>(15);
    _columnsNbTrackFollowEvaluationTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("sub_track_id", new TableInfo.Column("sub_track_id", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("score", new TableInfo.Column("score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("batchId", new TableInfo.Column("batchId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("pron", new TableInfo.Column("pron", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("fluency", new TableInfo.Column("fluency", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("integrity", new TableInfo.Column("integrity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("track_text", new TableInfo.Column("track_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackFollowEvaluationTable.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysNbTrackFollowEvaluationTable = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesNbTrackFollowEvaluationTable = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoNbTrackFollowEvaluationTable = new TableInfo("nb_track_follow_evaluation_table", _columnsNbTrackFollowEvaluationTable, _foreignKeysNbTrackFollowEvaluationTable, _indicesNbTrackFollowEvaluationTable);
    final TableInfo _existingNbTrackFollowEvaluationTable = TableInfo.read(_db, "nb_track_follow_evaluation_table");
    // Equality covers columns, foreign keys and indices; on any difference the method returns
    // false at once, with the expected and found descriptions, and the remaining tables are not
    // checked.
    if (!_infoNbTrackFollowEvaluationTable.equals(_existingNbTrackFollowEvaluationTable)) {
      return new RoomOpenHelper.ValidationResult(false, "nb_track_follow_evaluation_table(com.renvatec.sdk.nb_tools.persistence.db.RoomTrackFollowEvaluation).\n"
              + " Expected:\n" + _infoNbTrackFollowEvaluationTable + "\n"
              + " Found:\n" + _existingNbTrackFollowEvaluationTable);
    }
    final HashMap<String, TableInfo.Column> _columnsNbTrackReciteEvaluationTable = new HashMap<String, TableInfo.Column>(15);
    _columnsNbTrackReciteEvaluationTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("sub_track_id", new TableInfo.Column("sub_track_id", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("score", new TableInfo.Column("score", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("batchId", new TableInfo.Column("batchId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("pron", new TableInfo.Column("pron", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("fluency", new TableInfo.Column("fluency", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("integrity", new TableInfo.Column("integrity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("track_text", new TableInfo.Column("track_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbTrackReciteEvaluationTable.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysNbTrackReciteEvaluationTable = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesNbTrackReciteEvaluationTable = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoNbTrackReciteEvaluationTable = new TableInfo("nb_track_recite_evaluation_table", _columnsNbTrackReciteEvaluationTable, _foreignKeysNbTrackReciteEvaluationTable, _indicesNbTrackReciteEvaluationTable);
    final TableInfo _existingNbTrackReciteEvaluationTable = TableInfo.read(_db, "nb_track_recite_evaluation_table");
    if (!_infoNbTrackReciteEvaluationTable.equals(_existingNbTrackReciteEvaluationTable)) {
      return new RoomOpenHelper.ValidationResult(false, "nb_track_recite_evaluation_table(com.renvatec.sdk.nb_tools.persistence.db.RoomTrackReciteEvaluation).\n"
              + " Expected:\n" + _infoNbTrackReciteEvaluationTable + "\n"
              + " Found:\n" + _existingNbTrackReciteEvaluationTable);
    }
    // Twelve columns; only id is in the key, at position 1, and the two "NULL" defaults must match
    // the DEFAULT NULL clauses exactly for equality to hold.
    final HashMap<String, TableInfo.Column> _columnsNbBookInfoTable = new HashMap<String, TableInfo.Column>(12);
    _columnsNbBookInfoTable.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("json_url", new TableInfo.Column("json_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("publish_name", new TableInfo.Column("publish_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("publish_id", new TableInfo.Column("publish_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("charge", new TableInfo.Column("charge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("is_ordered", new TableInfo.Column("is_ordered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("book_version", new TableInfo.Column("book_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("order_state", new TableInfo.Column("order_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("download_state", new TableInfo.Column("download_state", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("bookmark_page_id", new TableInfo.Column("bookmark_page_id", "INTEGER", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
    _columnsNbBookInfoTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysNbBookInfoTable = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesNbBookInfoTable = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoNbBookInfoTable = new TableInfo("nb_book_info_table", _columnsNbBookInfoTable, _foreignKeysNbBookInfoTable, _indicesNbBookInfoTable);
    final TableInfo _existingNbBookInfoTable = TableInfo.read(_db, "nb_book_info_table");
    if (!_infoNbBookInfoTable.equals(_existingNbBookInfoTable)) {
      return new RoomOpenHelper.ValidationResult(false, "nb_book_info_table(com.renvatec.sdk.nb_tools.persistence.db.RoomBookInfo).\n"
              + " Expected:\n" + _infoNbBookInfoTable + "\n"
              + " Found:\n" + _existingNbBookInfoTable);
    }
    // Reached only when all three tables matched.
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
