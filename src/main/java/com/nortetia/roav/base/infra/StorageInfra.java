package com.nortetia.roav.base.infra;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.RuntimeExecutionException;

import io.paperdb.Paper;

/**
 * Key-value storage over Paper books. Only the two schemas below are accepted.
 */
public class StorageInfra {

    private static final String TAG = StorageInfra.class.getSimpleName();
    /**
     * Set by init. While it is null, the sdcard operations do nothing and return defaults.
     */
    private static String mDir = null;

    // 通用存储
    public static final String STORAGE_SCHEMA_GLOBAL = "global";

    // sdcard存储
    public static final String STORAGE_SCHEMA_SDCARD = "sdbook";

    public static void init(Context context, String dir) {
        mDir = dir;
        Log.d(TAG, "init storage mDir=" + mDir);
        // Paper must be initialized before any book is used.
        Paper.init(context, dir);
    }

    /**
     * A null or unknown schema throws at once, so typos fail loudly instead of creating a new
     * book.
     */
    private static void checkSchema(String schema) {
        if (schema == null) {
            throw new RuntimeExecutionException(new Throwable("checkSchema failed! schema is null!"));
        } else if (!schema.equals(STORAGE_SCHEMA_SDCARD) && !schema.equals(STORAGE_SCHEMA_GLOBAL)) {
            throw new RuntimeExecutionException(new Throwable("checkSchema failed! schema is invalidate!"));
        }
    }

    /**
     * Synchronized on the class, so put, get, remove and destroy are serialized.
     */
    public static synchronized  <T> boolean put(String schema, String key, T val) {
        checkSchema(schema);
        if (schema.equals(STORAGE_SCHEMA_SDCARD)) {
            return putSdcard(schema, key, val);
        } else {
            return putDynamic(schema, key, val);
        }

    }

    public static synchronized <T> T get(String schema, String key, T defaultVal) {
        checkSchema(schema);
        if (schema.equals(STORAGE_SCHEMA_SDCARD)) {
            return getSdcard(schema, key, defaultVal);
        } else {
            return getDynamic(schema, key, defaultVal);
        }
    }

    public static synchronized boolean remove(String schema, String key) {
        checkSchema(schema);
        if (schema.equals(STORAGE_SCHEMA_SDCARD)) {
            return removeSdcard(schema, key);
        } else {
            return removeDynamic(schema, key);
        }
    }

    /**
     * Does not call checkSchema, so it accepts any book name.
     */
    public static synchronized void destroy(String schema) {
        Paper.book(schema).destroy();
    }

    private static <T> boolean putDynamic(String schema, String key, T val) {
        try {
            // Write failures are logged and reported as false rather than thrown.
            return Paper.book(schema).write(key, val) != null;
        } catch (Exception e) {
            Log.e(TAG, "put storageInfra failed! schema="+schema+",key=" + key + ", error=" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    private static <T> T getDynamic(String schema, String key, T defaultVal) {
        try {
            // Returns defaultVal when the key is missing or reading fails.
            return Paper.book(schema).read(key, defaultVal);
        } catch (Exception e) {
            Log.e(TAG, "get storageInfra failed! schema="+schema+",key=" + key + ", error=" + e.getMessage());
            e.printStackTrace();
            return defaultVal;
        }
    }

    private static boolean removeDynamic(String schema, String key) {
        Paper.book(schema).delete(key);
        return true;
    }

    /**
     * 以下为 *Sdcard 方法, 依赖 {@link #STORAGE_SCHEMA_SDCARD}
     * 使用Paper的sdcard book进行存取，未初始化时不进行操作
     */
    private static <T> boolean putSdcard(String schema, String key, T val) {
        if (mDir == null) return false;
        try {
            return Paper.getSdcardBook(schema).write(key, val) != null;
        } catch (Exception e) {
            Log.e(TAG, "put storageInfra sdcard failed! key="+key+", error="+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    private static <T> T getSdcard(String schema, String key, T defaultVal) {
        if (mDir == null) return defaultVal;
        try {
            return Paper.getSdcardBook(schema).read(key, defaultVal);
        } catch (Exception e) {
            Log.e(TAG, "get storageInfra sdcard failed! key="+key+", error="+e.getMessage());
            e.printStackTrace();
            return defaultVal;
        }
    }

    private static boolean removeSdcard(String schema, String key) {
        // Reports success even when uninitialized and nothing was removed.
        if (mDir == null) return true;
        Paper.getSdcardBook(schema).delete(key);
        return true;
    }
}
