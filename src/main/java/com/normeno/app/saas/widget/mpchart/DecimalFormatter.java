/*
 * Formats doubles with the "#.##" or "#.####" patterns, which keep at most two or four fraction
 * digits and drop trailing zeros, so 3.14159 gives "3.14" and 2.0 gives "2".
 */
package com.normeno.app.saas.widget.mpchart;

import java.text.DecimalFormat;

public class DecimalFormatter {
    public static String format(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }

    public static String formatFourDecimals(double value) {
        DecimalFormat df = new DecimalFormat("#.####");
        return df.format(value);
    }

    public static String formatOrDefault(Double value, String defaultStr, boolean hasPersentage) {
        // A null value returns the caller's fallback string unchanged.
        if (value == null) return defaultStr;
        DecimalFormat df = new DecimalFormat("#.##");
        if (hasPersentage)

            return df.format(value) + "%";
        return df.format(value);
    }
}
