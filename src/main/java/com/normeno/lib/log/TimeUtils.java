package com.normeno.lib.log;

import java.util.Calendar;
import java.util.Date;

/**
 * Day strings (yyyy-MM-dd) for the home screen's date ranges.
 */
public class TimeUtils {

    private static final String DAY = "yyyy-MM-dd";

    /**
     * The day the given number of days before today.
     */
    public static String getPreDayString(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return DateUtils.format(calendar.getTime(), DAY);
    }

    /**
     * The first day of the month a "yyyy-MM" (or longer) text names.
     */
    public static String getMonthFirstString(String month) {
        Date date = DateUtils.parseDate(month.substring(0, 7), "yyyy-MM");
        return date == null ? month : DateUtils.format(date, DAY);
    }

    /**
     * The last day of the month a "yyyy-MM" (or longer) text names.
     */
    public static String getMonthLastString(String month) {
        Date date = DateUtils.parseDate(month.substring(0, 7), "yyyy-MM");
        if (date == null) {
            return month;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return DateUtils.format(calendar.getTime(), DAY);
    }

    /**
     * The first day of the month the given number of months before this one.
     */
    public static String getPreMonthFirstString(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -months);
        return DateUtils.format(calendar.getTime(), DAY);
    }
}
