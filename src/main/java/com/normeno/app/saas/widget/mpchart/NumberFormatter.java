/*
 * Formats a number with the default locale's number format, at most digit fraction digits and no
 * grouping. It then trims trailing zeros after a "." separator.
 */
package com.normeno.app.saas.widget.mpchart;

import java.text.NumberFormat;

public class NumberFormatter {

    public static String formatNumber(double value, int digit) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(digit);
        //不显示千位分隔符
        nf.setGroupingUsed(false);
        String formatted = nf.format(value);
        // Scans the fraction from the right for its last nonzero digit, so "12.30" becomes "12.3"
        // and "5.00" becomes "5". Output with no "." is returned as it is.
        if (formatted.contains(".")) {
            String integerPart = formatted.split("\\.")[0];
            String fractionPart = formatted.split("\\.")[1];
            for (int i = fractionPart.length(); i > 0; i--) {
                if (!fractionPart.substring(i - 1, i).equals("0")) {
                    return integerPart + "." + fractionPart.substring(0, i);
                }
            }
            return integerPart;
        }
        return formatted;
    }
}
