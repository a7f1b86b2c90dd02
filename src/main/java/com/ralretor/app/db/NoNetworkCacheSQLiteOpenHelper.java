/*
 * Open helper at schema version 1 that creates the NO_NETWORK_TB_CACHE table through
 * RalretorSQLiteOpenHelper's dealCreate hook and does nothing on upgrade.
 */
package com.ralretor.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NoNetworkCacheSQLiteOpenHelper extends RalretorSQLiteOpenHelper {

    public static final String DB_NAME = "no_network_cache.db";
    /**
     * Passed to the superclass as the schema version; since dealUpgrade is empty, raising it
     * alters no tables.
     */
    public static final int DB_VERSION = 1;

    public NoNetworkCacheSQLiteOpenHelper(Context context, String dbname) {
        this(context, dbname, null);
    }

    public NoNetworkCacheSQLiteOpenHelper(Context context, String dbname,
            SQLiteDatabase.CursorFactory factory) {
        super(context, dbname, factory, DB_VERSION);
    }

    @Override
    public void dealUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion,
            int newVersion) {
    }

    @Override
    public void dealCreate(SQLiteDatabase db) {
        createDB1(db);
    }

    /**
     * IF NOT EXISTS makes a repeated create harmless; NoNetworkDBCache writes only KEY and
     * CONTENT, leaving AGING_TIME null.
     */
    private void createDB1(SQLiteDatabase db) {
        // 缓存表
        db.execSQL("CREATE TABLE IF NOT EXISTS NO_NETWORK_TB_CACHE (_id integer primary key autoincrement, "
                + "KEY nvarchar(50), "
                + "CONTENT blob, " + "AGING_TIME int64)");
    }

}
