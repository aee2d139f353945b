/*
 * Reads an integer setting from the application's manifest meta-data and accepts both numeric and
 * text values.
 */
package com.zaltaza.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Small helpers for the game layer.
 */
public class Utils {

    /**
     * An integer from the application's meta-data (a number, or text holding one); defaultValue
     * when the key is absent or anything fails.
     */
    public static int getMetaDataInteger(PackageManager pm, String packageName, String key, int defaultValue) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            // Covers every Number type; a float value of 3.7 is truncated to 3 by intValue.
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value != null) {
                // Text such as " 42 " becomes 42; non-numeric text throws and falls through to the
                // default.
                return Integer.parseInt(value.toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
