/*
 * Wraps one private SharedPreferences file with chainable put methods that share a single Editor,
 * plus getters that read stored values. Puts stay pending until commit() writes them, so the
 * getters do not see uncommitted puts.
 */
package com.obnolia.comend.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {
    private SharedPreferences preferences;
    /**
     * Created once in the constructor and reused, so every put until commit() goes into the same
     * batch, and the Editor stays usable after a commit.
     */
    private SharedPreferences.Editor editor;

    public SharedPrefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public SharedPrefs putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public SharedPrefs putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public SharedPrefs putFloat(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    public SharedPrefs putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public SharedPrefs putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public int getInt(String key, int defaultVal) {
        return preferences.getInt(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return preferences.getBoolean(key, defaultVal);
    }

    /**
     * Unlike the other getters, this one takes no default from the caller: a missing key returns
     * 2.5f.
     */
    public float getFloat(String key) {
        return preferences.getFloat(key, 2.5f);
    }

    public long getLong(String key, long defaultVal) {
        return preferences.getLong(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    public final void commit() {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        editor.commit();
    }

}
