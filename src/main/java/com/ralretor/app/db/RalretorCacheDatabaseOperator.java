/*
 * Singleton operator backing RalretorDBCache: its helper opens cache.db in the directory from
 * FileUtils.getDataPath, and the inherited query, insert and delete methods run against it. It
 * differs from NoNetworkCacheDatabaseOperator only in file name and helper class.
 */
package com.ralretor.app.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.FileUtils;

import java.io.File;

/**
 * <p>
 * 一个缓存对象，必须存在失效时间
 * </p>
 */
public class RalretorCacheDatabaseOperator extends RalretorDatabaseOperater {

    /**
     * Eager singleton shared by every RalretorDBCache call, so the synchronized doOperate serializes
     * their access.
     */
    private static final RalretorCacheDatabaseOperator instance = new RalretorCacheDatabaseOperator();

    private RalretorCacheDatabaseOperator() {
    }

    public static RalretorCacheDatabaseOperator getInstance() {
        return instance;
    }

    /***
     * 创建数据库对象
     * 
     * @param context
     * @return
     */
    @Override
    protected SQLiteOpenHelper createSQLiteOpenHelper(final Context context) {
        // doOperate calls this for every operation, so the helper is rebuilt each time rather than
        // kept.
        final String path = FileUtils.getDataPath(context) + File.separator
                + "cache.db";
        // On SDK 7 or lower the wrapper ignores the name "cache.db" and opens the absolute path,
        // creating the file if needed.
        if (AndroidUtils.getAndroidSDKCode() <= 7) {
            return new RalretorCacheSQLiteOpenHelper(new ContextWrapper(context) {
                @Override
                public SQLiteDatabase openOrCreateDatabase(String name,
                        int mode, SQLiteDatabase.CursorFactory factory) {
                    return SQLiteDatabase.openDatabase(path, null,
                            SQLiteDatabase.CREATE_IF_NECESSARY);
                }
            }, "cache.db");
        } else {
            return new RalretorCacheSQLiteOpenHelper(context, path);
        }
    }

}
