/*
 * Provides the app-wide SQLite store for collected messages, built as a lazily created singleton
 * over BaseDatabase. It supplies a schema of one table, the file name, version 1 and no upgrade
 * statements. On first creation, getInstance also opens the database if it is not already open.
 */
package com.velvalix.frame.bigdata.db;

import android.content.Context;

public class BigDataDatabase extends BaseDatabase {
    private static BigDataDatabase instance;

    public static BigDataDatabase getInstance(Context context) {
        if (instance == null) {
            // Locks on BaseDatabase.class rather than this class, then checks the field a second
            // time so that two racing callers do not both construct an instance.
            synchronized (BaseDatabase.class) {
                if (instance == null) {
                    instance = new BigDataDatabase(context);
                    // The open check runs only right after construction; later calls return the
                    // existing instance as it is.
                    if (instance.getDatabase() == null || !instance.getDatabase().isOpen()) {
                        instance.openDatabase();
                    }
                }
            }
        }
        return instance;
    }

    private BigDataDatabase(Context context) {
        super(context);
    }

    @Override
    protected String[] getSchemaStatements(Context context) {
        // id and timestamp are filled in by SQLite on insert, so callers supply only message;
        // timestamp ordering is what makes batches oldest-first.
        String[] sqls = {"CREATE TABLE datainfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "message TEXT," +
                "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP" +
                ")"
        };
        return sqls;
    }

    @Override
    protected String getDatabaseName(Context context) {
        return "bigdata.db";
    }

    @Override
    protected String[] getUpgradeStatements(Context context) {
        return new String[0];
    }

    @Override
    protected int getVersion(Context context) {
        return 1;
    }
}
