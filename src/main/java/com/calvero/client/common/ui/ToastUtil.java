/*
 * Shows short toasts from any thread. showToast needs a live activity and uses its UI thread,
 * while showNormalToast takes any context and uses the main looper. Both drop null targets and
 * empty messages.
 */
package com.calvero.client.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread calls.
 */
public class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shows msg over the activity, unless it is gone or finishing.
     */
    public static void showToast(final Activity activity, final String msg) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }
        // runOnUiThread runs the toast at once when already on the UI thread, and posts it
        // otherwise.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    public static void showNormalToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // On the main thread the toast shows at once; from any other thread it is posted, because
        // toasts need a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN_HANDLER.post(show);
        }
    }
}
