/*
 * Opens a version-1 database whose creation builds the TB_CACHE table; upgrading does nothing, so
 * the schema stays as first created.
 */
package com.ralretor.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 带失效时间的缓存库（RalretorDBCache用的TB_CACHE表）
 */
public class RalretorCacheSQLiteOpenHelper extends RalretorSQLiteOpenHelper {

    public static final int DB_VERSION = 1;

    public RalretorCacheSQLiteOpenHelper(Context context, String dbname) {
        super(context, dbname, null, DB_VERSION);
    }

    @Override
    public void dealCreate(SQLiteDatabase db) {
        // 缓存表，AGING_TIME为失效的时间（毫秒）
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_CACHE (_id integer primary key autoincrement, "
                + "KEY nvarchar(50), "
                + "CONTENT blob, " + "AGING_TIME int64)");
    }

    /**
     * With nothing here, raising DB_VERSION leaves TB_CACHE as it is.
     */
    @Override
    public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
