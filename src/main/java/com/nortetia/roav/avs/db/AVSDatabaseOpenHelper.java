package com.nortetia.roav.avs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema version 1; onCreate only runs on first open, so raising DB_VERSION needs onUpgrade to
 * alter or recreate tables.
 */
public class AVSDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "avs.db";
    private static final int DB_VERSION = 1;

    public AVSDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AlertDao.createTable(db);
    }

    /**
     * Empty: a version bump would keep the old schema as is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
