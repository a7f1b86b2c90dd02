/*
 * Lazily created singleton database operator whose open helper is a BabaSQLiteOpenHelper, supplied
 * to the parent through the createSQLiteOpenHelper override.
 */
package com.ralretor.app.baba.db;

import android.content.Context;

import com.ralretor.app.db.RalretorDatabaseOperater;

public class BabaDbHelper extends RalretorDatabaseOperater {
    private static BabaDbHelper instance;

    @Override
    protected BabaSQLiteOpenHelper createSQLiteOpenHelper(Context mContext) {
        return new BabaSQLiteOpenHelper(mContext);
    }


    private BabaDbHelper() {
        super();
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized BabaDbHelper getInstance() {
        instance = instance == null ? new BabaDbHelper() : instance;
        return instance;
    }
}
