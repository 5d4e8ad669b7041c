package com.normeno.app.saas.widget.mpchart;

import java.text.NumberFormat;

public class NumberFormatter {

    public static String formatNumber(double value, int digit) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(digit);
        //不显示千位分隔符
        nf.setGroupingUsed(false);
        String str = nf.format(value);
        if (str.contains(".")) {
            String tempStr1 = str.split("\\.")[0];
            String tempStr2 = str.split("\\.")[1];
            for (int i = tempStr2.length(); i > 0; i--) {
                if (!tempStr2.substring(i - 1, i).equals("0")) {
                    return tempStr1 + "." + tempStr2.substring(0, i);
                }
            }
            return tempStr1;
        }
        return str;
    }
}
