/*
 * Thin wrappers over SharedPreferences: each call opens the named private file and reads or writes
 * one key. Callers pass the same fileName to read what they wrote.
 */
package com.calvero.client.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the SharedPreferences file named fileName.
 */
public class ShareCacheUtils {

    private static SharedPreferences getPreferences(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue, String fileName) {
        return getPreferences(context, fileName).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value, String fileName) {
        // apply writes to disk in the background; a read right after already sees the new value in
        // memory.
        getPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String fileName) {
        return getPreferences(context, fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value, String fileName) {
        getPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }
}
