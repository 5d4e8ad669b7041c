/*
 * Wraps text in a single size span covering the whole string.
 */
package com.normeno.app.saas.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

public class TextSpanUtils {

    public static SpannableString buildSizedText(String text, int defaultSize, int longSize) {
        SpannableString ss = new SpannableString(text);
        // Text longer than 8 characters, e.g. 9, gets longSize; shorter text gets defaultSize.
        // Sizes are in dp, because dip is true.
        if (text.length() > 8) {
            ss.setSpan(new AbsoluteSizeSpan(longSize, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new AbsoluteSizeSpan(defaultSize, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
