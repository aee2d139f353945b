/*
 * Reads the UI language from the resource configuration. On API 24 and later it takes the first
 * entry of the locale list, and before that the single locale field.
 */
package com.calvero.client.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The language of the configuration's (first) locale, e.g. "en".
     */
    public static String getLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
        return (locale != null ? locale : Locale.getDefault()).getLanguage();
    }
}
