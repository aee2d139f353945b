/*
 * Wraps android.util.Log with a shared tag and a bitmask of enabled levels; each level is one bit,
 * and a call logs only when its bit is set in sLevel. The varargs forms join their arguments with
 * two spaces and pass the result to the single-string form, so e(TAG, "x", "y") puts the caller's
 * tag into the message text.
 */
package com.calvero.client.api.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final byte LEVEL_ASSERT = 0x01;
    private static final byte LEVEL_ERROR = 0x02;
    private static final byte LEVEL_WARN = 0x04;
    private static final byte LEVEL_INFO = 0x08;
    private static final byte LEVEL_DEBUG = 0x10;
    private static final byte LEVEL_VERBOSE = 0x20;

    private static String TAG = "[CALVERO] ";
    /**
     * Starts at 63 with all six bits set, so every level logs.
     */
    private static int sLevel = LEVEL_VERBOSE | LEVEL_DEBUG | LEVEL_INFO | LEVEL_WARN | LEVEL_ERROR | LEVEL_ASSERT;
    private static boolean isDisplayLog = true;

    /**
     * 设置调试日志开关
     */
    public static void setDisplayLog(boolean isDisplay) {
        isDisplayLog = isDisplay;
    }

    public static void setTag(String tag) {
        if (tag != null && tag.length() > 0) {
            TAG = tag;
        }
    }

    /**
     * setLevel("31")<br> setLevel("7")<br>
     * log级别: verbose(32)、debug(16)、info(8)、warn(4)、error(2)、assert(1)<br>
     * 要指定日志级别，把对应的数值累加即可:<br>
     */
    public static void setLevel(String level) {
        // Non-numeric text makes parseInt throw NumberFormatException.
        int nLevel = Integer.parseInt(level);
        setLevel(nLevel);
    }

    public static void setLevel(int level) {
        // A new level is accepted only if it lies between 0 and the current value, so levels can
        // be narrowed but never widened again: from 63, setLevel(7) gives 7, and a later
        // setLevel(31) is ignored.
        if (level >= 0 && level <= sLevel) {
            sLevel = level;
        }
    }

    public static void v(String msg) {
        if ((sLevel & LEVEL_VERBOSE) > 0) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String... var) {
        // Unlike the other varargs forms, this one also prepends TAG to the message text.
        v(TAG + TextUtils.join("  ", var));
    }

    public static void d(String msg) {
        // Only debug output also depends on isDisplayLog.
        if ((sLevel & LEVEL_DEBUG) > 0 && isDisplayLog) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String... var) {
        d(TextUtils.join("  ", var));
    }

    public static void i(String msg) {
        if ((sLevel & LEVEL_INFO) > 0) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String... var) {
        i(TextUtils.join("  ", var));
    }

    public static void w(String msg) {
        if ((sLevel & LEVEL_WARN) > 0) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String... var) {
        w(TextUtils.join("  ", var));
    }

    public static void e(String msg) {
        if ((sLevel & LEVEL_ERROR) > 0) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if ((sLevel & LEVEL_ERROR) > 0) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(String... var) {
        e(TextUtils.join("  ", var));
    }
}
