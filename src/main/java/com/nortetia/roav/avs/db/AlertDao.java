package com.nortetia.roav.avs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortetia.roav.avs.data.AlertData;
import com.nortetia.roav.avs.data.AlertType;

import java.util.ArrayList;
import java.util.List;

/**
 * Alerts are stored by token; every column except the key is text, including scheduledTime.
 */
public class AlertDao extends AbstractDao {

    private static final String TABLE_NAME = "alert";

    private static final String COLUMN_PRIMARY_KEY = "_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TOKEN = "token";
    private static final String COLUMN_SCHEDULED_TIME = "scheduledTime";

    public AlertDao(Context context) {
        super(context);
    }


    /**
     * Must match the column constants used by insert and readFromCursor.
     */
    public static void createTable(SQLiteDatabase database) {
        String createTableString = String.format("create table %s (" +
                        "%s integer primary key autoincrement, " +
                        "%s text, " +
                        "%s text, " +
                        "%s text)",
                TABLE_NAME, COLUMN_PRIMARY_KEY, COLUMN_TYPE, COLUMN_TOKEN, COLUMN_SCHEDULED_TIME);
        database.execSQL(createTableString);
    }

    public static void dropTable(SQLiteDatabase database) {
        String dropTableString = String.format("drop table if exists %s", TABLE_NAME);
        database.execSQL(dropTableString);
    }

    /**
     * data.type must be non-null; toString() here must round-trip through AlertType.valueOf on
     * read.
     */
    public void insert(AlertData data) {
        SQLiteDatabase database = getWritableDatabase();
        String insertAlertString = String.format(
                "insert into %s(%s,%s,%s) values(?, ?, ?)",
                TABLE_NAME, COLUMN_TYPE, COLUMN_TOKEN, COLUMN_SCHEDULED_TIME);
        database.execSQL(insertAlertString, new Object[]{
                data.type.toString(), data.token, data.scheduledTime});
    }

    /**
     * Removes every row with this token, since token has no unique constraint.
     */
    public void delete(String token) {
        SQLiteDatabase database = getWritableDatabase();
        String deleteAlertString = String.format("delete from %s where %s = ?",
                TABLE_NAME, COLUMN_TOKEN);
        database.execSQL(deleteAlertString, new Object[]{token});
    }

    public List<AlertData> queryAll() {
        SQLiteDatabase database = getReadableDatabase();
        String queryAlertString = String.format("select * from %s",
                TABLE_NAME);
        // The cursor is closed after reading; if reading throws it stays open.
        Cursor cursor = database.rawQuery(queryAlertString, null);
        List<AlertData> list = readFromCursor(cursor);
        cursor.close();
        return list;
    }

    private List<AlertData> readFromCursor(Cursor cursor) {
        List<AlertData> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // An unknown stored type string makes valueOf throw and aborts the whole query.
            list.add(new AlertData(
                    AlertType.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE))),
                    cursor.getString(cursor.getColumnIndex(COLUMN_SCHEDULED_TIME)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_TOKEN))
            ));
        }
        return list;
    }
}
