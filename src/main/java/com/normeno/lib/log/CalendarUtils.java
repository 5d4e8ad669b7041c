/*
 * Reads the current year and month from a fresh Calendar in the default time zone.
 */
package com.normeno.lib.log;

import java.util.Calendar;

public class CalendarUtils {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 to 12.
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts January as 0, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
