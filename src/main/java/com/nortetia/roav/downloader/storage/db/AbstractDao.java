package com.nortetia.roav.downloader.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the downloader's DAOs: gives them the download database "download.db".
 */
public abstract class AbstractDao<T> {

    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;

    private final DBOpenHelper mHelper;

    public AbstractDao(Context context) {
        mHelper = new DBOpenHelper(context.getApplicationContext());
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mHelper.getReadableDatabase();
    }

    /**
     * Creates the "batch" table; an upgrade drops and recreates it, so resume records of an older
     * version are lost.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            BatchInfoDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            BatchInfoDao.dropTable(db);
            BatchInfoDao.createTable(db);
        }
    }
}
