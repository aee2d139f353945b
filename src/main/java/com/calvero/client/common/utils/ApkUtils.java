/*
 * Small helpers for getting the application object and starting activities or URL views.
 */
package com.calvero.client.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvero.client.api.util.LogUtil;

public class ApkUtils {

    private static final String TAG = "[ApkUtils]";

    /**
     * The running Application (ActivityThread.currentApplication()), or null when it cannot be had.
     */
    public static Application getApplication() {
        try {
            // Reflection reaches the current Application without a Context; any failure is logged
            // and gives null.
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            LogUtil.e(TAG + " getApplication failed", e);
            return null;
        }
    }

    /**
     * Opens url with ACTION_VIEW.
     */
    public static void intentByUrl(Activity activity, String url) {
        // A null activity or url starts nothing.
        if (activity == null || url == null) {
            return;
        }
        try {
            // Uri.parse does not check the url, so an odd url fails only when no app can handle
            // it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught; other exceptions from startActivity reach the
            // caller.
            LogUtil.e(TAG, "No activity for url:", url);
        }
    }

    /**
     * Starts the activity cls; from a non-Activity context in a new task.
     */
    public static void intentActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
