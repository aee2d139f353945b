/*
 * Mirrors the i and e log lines into the day's file. write is synchronized on the class, so lines
 * from different threads are appended whole and one after another. Each call opens, appends and
 * closes the file, so no file handle is held between calls.
 */
package com.calvero.client.common.utils;

import android.content.Context;

import com.calvero.client.api.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs through LogUtil and also appends the line to the SDK's log file of the day
 * (LogFileUtils.getCurrentLogFile), which UploadLogManager uploads.
 */
public class LogWriteUtil {

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
        write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
        write("E", tag, msg);
    }

    /**
     * Skipped while an upload reads the files, or without an Application; IO failures are ignored.
     */
    private static synchronized void write(String level, String tag, String msg) {
        Context context = ApkUtils.getApplication();
        if (context == null || LogFileUtils.isUploading) {
            return;
        }
        Writer writer = null;
        try {
            File file = LogFileUtils.getCurrentLogFile(context);
            File dir = file.getParentFile();
            // Creates calvero_log on first use. If that fails, the line is dropped rather than
            // letting FileWriter throw.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The second argument opens the file in append mode, so earlier lines of the same day
            // are kept.
            writer = new FileWriter(file, true);
            writer.write(time + " " + level + " " + tag + " " + msg + "\n");
        } catch (Exception e) {
            // ignored: the line still went to LogUtil
        } finally {
            IOUtils.close(writer);
        }
    }
}
