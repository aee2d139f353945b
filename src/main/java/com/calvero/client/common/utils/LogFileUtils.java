/*
 * Locates the SDK's daily log files under the app's private files directory and lists them for
 * upload. LogWriteUtil appends to getCurrentLogFile while isUploading is false, and the upload
 * side reads getSdkLogFiles. The two share only the naming scheme and that flag.
 */
package com.calvero.client.common.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's own log files: one a day, named sdk_yyyyMMdd.log, in files/calvero_log.
 */
public class LogFileUtils {

    private static final String LOG_DIR = "calvero_log";
    private static final String LOG_PREFIX = "sdk_";
    private static final String LOG_SUFFIX = ".log";

    /**
     * True while an upload is gathering and sending the logs; LogWriteUtil does not write to the
     * files meanwhile.
     */
    public static volatile boolean isUploading;

    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), LOG_DIR);
    }

    /**
     * Today's log file (it may not exist yet).
     */
    public static File getCurrentLogFile(Context context) {
        // The day comes from the default time zone, so the file rolls over at local midnight.
        // Locale.US keeps the digits ASCII whatever the user's locale.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(getLogDir(context), LOG_PREFIX + day + LOG_SUFFIX);
    }

    /**
     * All SDK log files; an empty list when there are none.
     */
    public static List<File> getSdkLogFiles(Context context) {
        List<File> result = new ArrayList<>();
        // listFiles returns null when the directory does not exist yet or cannot be listed; that
        // case is treated as no files.
        File[] files = getLogDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && name.startsWith(LOG_PREFIX) && name.endsWith(LOG_SUFFIX)) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
