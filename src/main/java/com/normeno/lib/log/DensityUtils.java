/*
 * Converts using the density of the app context's display metrics; getScreenWidth uses the context
 * it is given.
 */
package com.normeno.lib.log;

import android.content.Context;

/**
 * dp and sp to pixels, and the screen width.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5, so
        // 28px.
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // scaledDensity also follows the user's font size setting.
        return (int) (sp * AppContext.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
