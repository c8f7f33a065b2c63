package com.nortetia.roav.avs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the AVS data access objects: each opens the AVS database ("avs.db") through
 * AVSDatabaseOpenHelper, which creates the tables on first use.
 */
public abstract class AbstractDao {

    private final AVSDatabaseOpenHelper mOpenHelper;

    public AbstractDao(Context context) {
        mOpenHelper = new AVSDatabaseOpenHelper(context);
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mOpenHelper.getReadableDatabase();
    }
}
