/*
 * Resolves a color resource id to its ARGB value through ContextCompat.
 */
package com.normeno.lib.log;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorResUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getColorRes(Context context, int colorRes) {
        // Despite its name, returns the resolved color, the same as getColor, not a resource id.
        return getColor(context, colorRes);
    }
}
