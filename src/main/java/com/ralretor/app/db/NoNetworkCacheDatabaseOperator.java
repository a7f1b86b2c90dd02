/*
 * Singleton operator whose helper opens no_network_cache.db in the directory from
 * FileUtils.getDataPath, so the inherited query, insert and delete methods reach the no-network
 * cache table.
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
 * <p/>
 * 一个缓存对象，所有的值都放在不失效的缓存里面
 */
public class NoNetworkCacheDatabaseOperator extends RalretorDatabaseOperater {

    private static final NoNetworkCacheDatabaseOperator instance = new NoNetworkCacheDatabaseOperator();

    private NoNetworkCacheDatabaseOperator() {

    }

    public static NoNetworkCacheDatabaseOperator getInstance() {
        return instance;
    }

    @Override
    protected SQLiteOpenHelper createSQLiteOpenHelper(final Context context) {
        // doOperate calls this on every operation, so a new helper is built each time for the same
        // file path.
        final String path = FileUtils.getDataPath(context) + File.separator
                + "no_network_cache.db";
        // On SDK 7 or lower the wrapper's openOrCreateDatabase ignores the name it receives and
        // opens the absolute path, creating the file if needed, so both branches use the same
        // file.
        if (AndroidUtils.getAndroidSDKCode() <= 7) {
            return new NoNetworkCacheSQLiteOpenHelper(
                    new ContextWrapper(context) {
                        @Override
                        public SQLiteDatabase openOrCreateDatabase(String name,
                                int mode, SQLiteDatabase.CursorFactory factory) {
                            return SQLiteDatabase.openDatabase(path, null,
                                    SQLiteDatabase.CREATE_IF_NECESSARY);
                        }
                    }, "no_network_cache.db");
        } else {
            return new NoNetworkCacheSQLiteOpenHelper(context, path);
        }
    }

}
