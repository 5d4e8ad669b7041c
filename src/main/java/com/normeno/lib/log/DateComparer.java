package com.normeno.lib.log;

import java.util.Calendar;
import java.util.Date;

public class DateComparer {

    /**
     * Compares the calendar days of two dates: negative when the first day is earlier, 0 on the
     * same day, positive when later.
     */
    public static int compareDay(Date first, Date second) {
        return Integer.compare(dayNumber(first), dayNumber(second));
    }

    private static int dayNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
