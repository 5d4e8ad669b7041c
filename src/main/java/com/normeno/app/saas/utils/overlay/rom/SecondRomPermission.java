package com.normeno.app.saas.utils.overlay.rom;

import android.app.Activity;
import android.content.Context;

/**
 * Floating-window permission on the second vendor ROM of RomChecker (its own screen unknown here:
 * the standard permission).
 */
public class SecondRomPermission {

    public static boolean hasPermission(Context context) {
        return StandardOverlayPermission.hasPermission(context);
    }

    public static void requestPermission(Activity activity, int requestCode) {
        StandardOverlayPermission.requestPermission(activity, requestCode);
    }
}
