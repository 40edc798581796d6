/*
 * Wraps SQLiteOpenHelper so that a subclass supplies only the name, the version and the SQL to run
 * on create and on upgrade. Callers then use query, insert and execSQL. Each of these is
 * synchronized on the instance and calls openDatabase first, so the connection opens lazily and is
 * reused. query turns every cursor row into a map keyed by column name, and insert stores each
 * value as text.
 */
package com.velvalix.frame.bigdata.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库基类：子类给出库名、版本、建表与升级语句
 */
public abstract class BaseDatabase {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public BaseDatabase(final Context context) {
        // The abstract getters run inside the base constructor, before the subclass's field
        // initializers, so their results must not depend on subclass fields.
        helper = new SQLiteOpenHelper(context, getDatabaseName(context), null, getVersion(context)) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The statements run in array order, so a table must be created before any
                // statement that refers to it.
                for (String sql : getSchemaStatements(context)) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The same list runs for every upgrade whatever oldVersion and newVersion are, so
                // each statement must also work when applied from any earlier version.
                for (String sql : getUpgradeStatements(context)) {
                    db.execSQL(sql);
                }
            }
        };
    }

    protected abstract String[] getSchemaStatements(Context context);

    protected abstract String getDatabaseName(Context context);

    protected abstract String[] getUpgradeStatements(Context context);

    protected abstract int getVersion(Context context);

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * 打开数据库（已打开时返回同一连接）
     */
    public synchronized void openDatabase() {
        // getWritableDatabase returns the helper's cached connection while it stays open; the
        // first call is the one that triggers onCreate or onUpgrade.
        database = helper.getWritableDatabase();
    }

    /**
     * 查询，每行为 列名-值
     */
    public synchronized List<Map> query(String sql, String[] args) {
        openDatabase();
        List<Map> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each value is boxed according to its SQLite storage class: INTEGER becomes
                    // Long, FLOAT becomes Double, BLOB becomes byte[], NULL becomes a null entry,
                    // and text stays a String.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row.put(cursor.getColumnName(i), null);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.put(cursor.getColumnName(i), cursor.getBlob(i));
                            break;
                        default:
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void execSQL(String sql) {
        openDatabase();
        database.execSQL(sql);
    }

    /**
     * 插入一行，键为列名
     */
    public synchronized void insert(String table, Map<String, Object> values) {
        openDatabase();
        ContentValues row = new ContentValues();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // A non-null value is bound as its toString text, so an Integer 5 is passed as "5" and
            // the column's affinity decides how SQLite stores it.
            row.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        database.insert(table, null, row);
    }
}
