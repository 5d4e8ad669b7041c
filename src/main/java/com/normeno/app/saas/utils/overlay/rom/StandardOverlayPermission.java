/*
 * Checks and requests the draw-over-other-apps permission. Before Android 6.0 it counts as
 * granted; from then on Settings.canDrawOverlays decides. A request opens the system overlay page
 * for this package, and the outcome returns to the activity under requestCode.
 */
package com.normeno.app.saas.utils.overlay.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The standard floating-window permission, which the vendor ROM helpers fall back to.
 */
class StandardOverlayPermission {

    static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
