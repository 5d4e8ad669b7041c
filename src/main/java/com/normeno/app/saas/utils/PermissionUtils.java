/*
 * Shows one alert that names the refused permission and offers two buttons. The positive button
 * opens this app's details page in the system settings. The negative button closes the calling
 * screen, but only when finish is set and the context is an Activity. showSettingDialog and
 * showPermissionTip show exactly the same dialog.
 */
package com.normeno.app.saas.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.normeno.app.saas.R;

/**
 * Explains a permission the user has refused for good and offers the app's system settings, where
 * it can be granted; "finish" closes the screen when the user declines.
 */
public class PermissionUtils {

    public static void showPermissionDialog(Context context, String permissionName, boolean finish) {
        // The dialog cannot be dismissed by back or by a tap outside, so it closes only through
        // one of its two buttons.
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_title)
                .setMessage(context.getString(R.string.permission_message, permissionName))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    // A context that is not an Activity, such as the application, cannot be
                    // finished, so in that case the negative button only dismisses the dialog.
                    if (finish && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .setPositiveButton(R.string.permission_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    // NEW_TASK lets the settings page start even when the given context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .show();
    }

    public static void showSettingDialog(Context context, String permissionName, boolean finish) {
        showPermissionDialog(context, permissionName, finish);
    }

    public static void showPermissionTip(Context context, String permissionName, boolean finish) {
        showPermissionDialog(context, permissionName, finish);
    }
}
