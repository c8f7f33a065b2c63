package com.nortetia.roav.downloader.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortetia.roav.downloader.batch.BatchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one row per (key, id) pair in the "batch" table. "_id" is an autoincrement surrogate, so
 * several rows may share key and id unless callers check exists() first.
 */
public class BatchInfoDao extends AbstractDao<BatchInfo> {

    private static final String TABLE_NAME = "batch";
    private static final String COLUMN_PRIMARY_KEY = "_id";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_START = "start";
    private static final String COLUMN_END = "end";
    private static final String COLUMN_FINISHED = "finished";

    /**
     * Called with the helper's database while it creates the schema. Calling it when the table
     * already exists fails, so upgrades drop the table first.
     */
    public static void createTable(SQLiteDatabase database) {
        String sql = String.format("create table %s (%s integer primary key autoincrement, " +
                        "%s integer, %s text, %s text, %s long, %s long, %s long)",
                TABLE_NAME, COLUMN_PRIMARY_KEY, COLUMN_ID, COLUMN_KEY,
                COLUMN_URL, COLUMN_START, COLUMN_END, COLUMN_FINISHED);
        database.execSQL(sql);
    }

    /**
     * "if exists" lets this run on a database that never had the table.
     */
    public static void dropTable(SQLiteDatabase database) {
        String sql = String.format("drop table if exists %s", TABLE_NAME);
        database.execSQL(sql);
    }

    public BatchInfoDao(Context context) {
        super(context);
    }

    /**
     * Values are bound as parameters in the same order as the listed columns; reordering one list
     * without the other stores values in the wrong columns.
     */
    public void insert(BatchInfo batchInfo) {
        String sql = String.format("insert into %s(%s,%s,%s,%s,%s,%s) " +
                        "values(?, ?, ?, ?, ?, ?)",
                TABLE_NAME, COLUMN_ID, COLUMN_KEY, COLUMN_URL,
                COLUMN_START, COLUMN_END, COLUMN_FINISHED);
        Object[] bindArgs = new Object[]{
                batchInfo.getId(),
                batchInfo.getKey(),
                batchInfo.getUrl(),
                batchInfo.getStart(),
                batchInfo.getEnd(),
                batchInfo.getFinished()
        };
        getWritableDatabase().execSQL(sql, bindArgs);
    }

    /**
     * Removes every row for the key, whatever its id.
     */
    public void delete(String key) {
        String sql = String.format("delete from %s where %s = ?", TABLE_NAME, COLUMN_KEY);
        getWritableDatabase().execSQL(sql, new Object[]{key});
    }

    /**
     * Bind order must follow the placeholders: finished, then key, then id. If no row matches,
     * nothing is changed and no row is added.
     */
    public void update(String key, int id, long finished) {
        String sql = String.format("update %s set %s = ? where %s = ? and %s = ? ",
                TABLE_NAME, COLUMN_FINISHED, COLUMN_KEY, COLUMN_ID);
        getWritableDatabase().execSQL(sql, new Object[]{finished, key, id});
    }

    /**
     * Returns every row. An empty table gives an empty list, never null.
     */
    public List<BatchInfo> getBatchInfoList() {
        String sql = String.format("select * from %s", TABLE_NAME);
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        List<BatchInfo> result = readFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * An unknown key gives an empty list.
     */
    public List<BatchInfo> getBatchInfoList(String key) {
        String sql = String.format("select * from %s where %s = ?", TABLE_NAME, COLUMN_KEY);
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{key});
        List<BatchInfo> result = readFromCursor(cursor);
        cursor.close();
        return result;
    }

    /**
     * The id is bound as text. SQLite's column affinity still compares it as a number against the
     * integer column. Only the presence of a first row matters.
     */
    public boolean exists(String key, int id) {
        String sql = String.format("select * from %s where %s = ? and %s = ?",
                TABLE_NAME, COLUMN_KEY, COLUMN_ID);
        Cursor cursor = getReadableDatabase().rawQuery(sql,
                new String[]{key, String.valueOf(id)});
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    /**
     * Columns are looked up by name, so "select *" column order does not matter. Note the
     * constructor order: key, id, url, start, end, finished.
     */
    private List<BatchInfo> readFromCursor(Cursor cursor) {
        List<BatchInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            BatchInfo batchInfo = new BatchInfo(
                    cursor.getString(cursor.getColumnIndex(COLUMN_KEY)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_URL)),
                    cursor.getLong(cursor.getColumnIndex(COLUMN_START)),
                    cursor.getLong(cursor.getColumnIndex(COLUMN_END)),
                    cursor.getLong(cursor.getColumnIndex(COLUMN_FINISHED))
            );
            list.add(batchInfo);
        }
        return list;
    }

}
