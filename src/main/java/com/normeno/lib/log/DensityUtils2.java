package com.normeno.lib.log;

import android.content.Context;

/**
 * DensityUtils under the second name some screens use, plus sp and screen width.
 */
public class DensityUtils2 {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int toPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int sp2px(float sp) {
        return (int) (sp * AppContext.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
