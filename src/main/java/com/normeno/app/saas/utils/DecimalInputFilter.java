/*
 * Restricts an edit field to unsigned decimal numbers with a limited number of fraction digits and
 * an optional upper bound. DigitsKeyListener first strips characters that are not allowed. This
 * filter then accepts or rejects each edit by returning the text to insert, or "" to block it. A
 * leading point becomes "0.", and no digit may follow a lone "0". The setters return this, so they
 * can be chained.
 */
package com.normeno.app.saas.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DecimalInputFilter extends DigitsKeyListener {

    /**
     * The value check runs only while maxValue is greater than 0, so the default of 0.0 disables
     * the upper bound.
     */
    private int decimalDigits = 2;
    private double maxValue = 0.0d;

    public DecimalInputFilter() {
        // The arguments mean no sign is allowed and a decimal point is allowed.
        super(false, true);
    }

    public DecimalInputFilter setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        return this;
    }

    public DecimalInputFilter setMaxValue(double value) {
        this.maxValue = value;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // A non-null result from the superclass replaces source, so the indices are reset to cover
        // the whole of it.
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        if (filtered != null) {
            source = filtered;
            start = 0;
            end = source.length();
        }

        // When keepLength is zero, the edit is a deletion.
        int keepLength = end - start;
        if (keepLength == 0) {
            if(maxValue > 0) {
                boolean result = exceedsMaxValue(dest, dstart, dend, source);
                if(result) {
                    // Returning the removed text puts it back, which cancels the deletion.
                    // Example: with a maximum of 100, deleting the "." from "10.5" would leave
                    // "105", so the deletion is refused.
                    return dest.subSequence(dstart, dend);
                }
            }
            return source;
        } else {
            // Typing "." at the start inserts "0." instead. For example, a point typed before "5"
            // gives "0.5".
            if (source.toString().equals(".") && dstart == 0) {
                return "0.";
            }else if(!(source.toString().equals(".")) && dest.toString().equals("0")){
                return "";
            }
        }

        //验证小数位精度，及小数点移位
        int destLen = dest.length();
        // A point before the cursor means the inserted text lands in the fraction part.
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // This counts every character after the existing point. Example: dest "3.14" with
                // 2 allowed digits gives 2 + 1 = 3 > 2, so the edit is rejected.
                int fractionDigitsEndPosition = destLen - (i + 1);
                if (fractionDigitsEndPosition + keepLength > decimalDigits) {
                    return "";
                }
                if(maxValue > 0) {
                    if (exceedsMaxValue(dest, dstart, dend, source)) {
                        return "";
                    }
                }
                return new SpannableStringBuilder(source, start, end);
            }
        }

        int tailPointPos = -1;
        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                tailPointPos = i;
                break;
            }
        }

        // No point is involved, so only the integer part grows, and only maxValue is checked.
        if (tailPointPos == -1) {
            if(maxValue > 0) {
                boolean result = exceedsMaxValue(dest, dstart, dend, source);
                if(result) {
                    return "";
                }
            }
            return new SpannableStringBuilder(source, start, end);
        }

        // A newly typed point turns the text after the cursor into fraction digits. Example:
        // inserting "." into "12345" after "12" leaves 3 digits after the point, which is
        // rejected. The same edit on "1234" leaves 2, which gives "12.34".
        int fractionDigitsStartPosition = destLen - dend;
        int fractionDigitsEndPosition = fractionDigitsStartPosition;
        fractionDigitsEndPosition += (end - (tailPointPos + 1));

        if (fractionDigitsEndPosition > decimalDigits) { // Check be valid
            return "";
        }

        if(maxValue > 0) {
            boolean result = exceedsMaxValue(dest, dstart, dend, source);
            if(result) {
                return "";
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }

    /**
     * Builds the text the edit would produce and compares it with maxValue. Empty or unparsable
     * text, such as ".", never counts as exceeding the limit.
     */
    private boolean exceedsMaxValue(Spanned dest, int dstart, int dend, CharSequence source) {
        String head = dest.toString().substring(0, dstart);
        String tail = dest.toString().substring(dend);
        String temp = head + source + tail;
        if (!temp.isEmpty()) {
            try {
                double val = Double.parseDouble(temp);
                if (val > maxValue) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
