/*
 * Template over SQLiteOpenHelper. The platform calls onCreate when the database file is new and
 * onUpgrade when the stored version is lower than the one passed in, and each simply forwards to
 * an abstract hook that a subclass must supply.
 */
package com.ralretor.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 子类在dealCreate里建表，在dealUpgrade里升级
 */
public abstract class RalretorSQLiteOpenHelper extends SQLiteOpenHelper {

    public RalretorSQLiteOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        dealCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dealUpgrade(db, oldVersion, newVersion);
    }

    public abstract void dealCreate(SQLiteDatabase db);

    public abstract void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
