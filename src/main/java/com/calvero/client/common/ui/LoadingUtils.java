/*
 * Shows and hides a single spinner dialog held in a static field. Both calls run on the activity's
 * UI thread, and the dialog's owner activity links a show to its matching dismiss. Showing for a
 * new activity first dismisses the spinner of the old one.
 */
package com.calvero.client.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over an activity, one at a time. It cannot be cancelled by the user; only dismiss
 * with the same activity closes it.
 */
public class LoadingUtils {

    /**
     * The spinner being shown, or null; read and written only on UI threads.
     */
    private static Dialog sLoadingDialog;

    public static void showLoading(final Activity activity) {
        // A finishing activity gets no spinner, since a dialog cannot be shown over it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
                // A second show for the same activity keeps the current spinner instead of
                // stacking another.
                if (sLoadingDialog.getOwnerActivity() == activity) {
                    return;
                }
                sLoadingDialog.dismiss();
            }
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The owner is what dismiss compares against, so a dismiss from another activity
            // leaves this spinner up.
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(new ProgressBar(activity));
            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the spinner visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
            sLoadingDialog = dialog;
        });
    }

    public static void dismiss(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Dialog dialog = sLoadingDialog;
            // A dismiss for an activity that does not own the spinner does nothing.
            if (dialog != null && dialog.getOwnerActivity() == activity) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared even when the dialog was already hidden, so the next show builds a new
                // one.
                sLoadingDialog = null;
            }
        });
    }
}
