/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with typed reads that
 * fall back to the caller's default.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SharedPreferences of one name.
 */
public class SPUtils {

    private final SharedPreferences mSp;

    public SPUtils(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, while reads through the same object see the
        // value at once.
        mSp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
