/*
 * Permission helpers: one checks a set of runtime permissions, the other shows a rationale dialog
 * whose positive button starts the system request. The result then arrives at the activity's
 * onRequestPermissionsResult with the same request code.
 */
package com.zaltaza.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission helpers for the game.
 */
public class PermissionUtilsCustom {

    /**
     * True when every permission given is granted.
     */
    public static boolean hasSelfPermissions(Context context, String[] permissions) {
        // An empty array has nothing to fail, so the result is true; the first denied permission
        // ends the loop early.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Explains why the permissions are needed; the confirm button requests them with requestCode,
     * the other one only closes the dialog.
     */
    public static void showMessageDilog(final Activity activity, String title, String message,
                                        final String[] permissions, final int requestCode) {
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        // The style is looked up by name in the app's package; when absent getIdentifier returns
        // 0, and the builder then falls back to the default alert dialog theme.
        int themeid = res.getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", pkg);
        new AlertDialog.Builder(activity, themeid)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(res.getString(res.getIdentifier("string_user_permission_dilog_pro_once", "string", pkg)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing is requested if the user leaves through the negative
                                // button or by dismissing the dialog.
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                        })
                .setNegativeButton(res.getString(res.getIdentifier("string_user_permission_dilog_nag_once", "string", pkg)),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }
}
