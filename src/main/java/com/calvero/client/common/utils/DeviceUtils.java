/*
 * Gives request fields that describe the device, and screen helpers. The device id prefers
 * ANDROID_ID and otherwise falls back to one random UUID made per process. That fallback is kept
 * only in memory, so it changes on every process start.
 */
package com.calvero.client.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.util.UUID;

/**
 * Device information sent with requests, and screen helpers.
 */
public class DeviceUtils {

    /**
     * Made once per process when the device has no ANDROID_ID, so repeated calls agree.
     */
    private static String sRandomDeviceId;

    public static String getClientPlat() {
        // A constant platform name, the same on every device.
        return "android";
    }

    /**
     * e.g. "Pixel 7 Android 15"
     */
    public static String getPhoneModelAndOsVersion() {
        return Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The ANDROID_ID, or a random UUID when it is empty.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // Any exception while reading ANDROID_ID is printed and handled like an empty id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty ANDROID_ID falls through to the random id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The lock makes concurrent first calls create only one UUID and all return it.
        synchronized (DeviceUtils.class) {
            if (sRandomDeviceId == null) {
                sRandomDeviceId = UUID.randomUUID().toString();
            }
            return sRandomDeviceId;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5 = 28.0, giving
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Hides the navigation and status bars (immersive sticky).
     */
    public static void hideVirtualButton(Activity activity) {
        // A null activity or window is ignored rather than failing.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // With IMMERSIVE_STICKY, a swipe shows the bars only for a moment and they hide again on
        // their own; the LAYOUT flags let content lie under them.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
