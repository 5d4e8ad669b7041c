/*
 * Reads the screen size from the app context's display metrics, and the status bar height from the
 * platform's dimension resource.
 */
package com.normeno.lib.log;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getStatusBarHeight() {
        Resources resources = AppContext.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and the height is then 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
