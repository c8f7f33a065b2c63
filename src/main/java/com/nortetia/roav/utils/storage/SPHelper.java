package com.nortetia.roav.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Thin wrapper over one SharedPreferences file. The put methods share one editor and chain, and
 * the changes are written by {@link #apply()} or {@link #commit()}.
 */
public class SPHelper {
    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private SPHelper(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static SPHelper get(Context context, String name) {
        return get(context, name, Context.MODE_PRIVATE);
    }

    public static SPHelper get(Context context, String name, int mode) {
        return new SPHelper(context.getSharedPreferences(name, mode));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public float getFloat(String key, float def) {
        return mPreferences.getFloat(key, def);
    }

    /**
     * A copy of the stored set (the stored one must not be changed), or null when none is stored.
     */
    public Set<String> getSet(String key) {
        Set<String> set = mPreferences.getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    public SPHelper putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
        return this;
    }

    public SPHelper putString(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    public SPHelper putLong(String key, long value) {
        editor().putLong(key, value);
        return this;
    }

    public SPHelper putInt(String key, int value) {
        editor().putInt(key, value);
        return this;
    }

    public SPHelper putFloat(String key, float value) {
        editor().putFloat(key, value);
        return this;
    }

    public SPHelper putSet(String key, Set<String> value) {
        editor().putStringSet(key, value == null ? null : new HashSet<>(value));
        return this;
    }

    public SPHelper remove(String key) {
        editor().remove(key);
        return this;
    }

    public SPHelper clear() {
        editor().clear();
        return this;
    }

    public synchronized void apply() {
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }

    public synchronized boolean commit() {
        if (mEditor == null) {
            return true;
        }
        boolean result = mEditor.commit();
        mEditor = null;
        return result;
    }

    private synchronized SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }
}
