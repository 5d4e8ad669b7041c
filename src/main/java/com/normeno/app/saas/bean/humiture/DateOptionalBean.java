/*
 * Builds year labels from 2010 to the current year and one month list per year, caches them in
 * static lists shared by every caller, and maps a year, or a year and a month, back to positions
 * in those lists.
 */
package com.normeno.app.saas.bean.humiture;

import com.normeno.lib.log.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class DateOptionalBean {

    public final static String YEAR = "年";
    public final static String ALL_YEAR = "全年";
    public final static String MONTH = "月";

    private final static int OPTIONAL_FORMER_DATE = 2010;
    private static List<String> dateYear = new ArrayList<String>();
    private static List<List<String>> dateMonth = new ArrayList<List<String>>();

    /**
     * Fills the list only on the first call that finds it empty; later calls return the same list.
     * In 2012 it holds "2010年", "2011年" and "2012年".
     */
    public static List<String> getDateOptionalByYear() {
        if (dateYear.size() == 0) {
            for (int i = OPTIONAL_FORMER_DATE; i <= CalendarUtils
                    .getCurrentYear(); i++) {
                dateYear.add(i + YEAR);
            }
        }
        return dateYear;
    }

    /**
     * Returns the matching position, so 2011 gives 1; a year outside the list gives 0.
     */
    public static int getCurrentYearForIndex(int year) {
        for (int i = 0; i < getDateOptionalByYear().size(); i++) {
            if ((year + YEAR).equals(getDateOptionalByYear().get(i)))
                return i;
        }
        return 0;
    }

    public static int getCurrentMonthForIndex(int year, int month) {
        List<String> currentYearData = getDateOptionalByMonth().get(getCurrentYearForIndex(year));
        for (int i = 0; i < currentYearData.size(); i++) {
            if ((month + MONTH).equals(currentYearData.get(i)))
                return i;
        }
        return 0;
    }

    /**
     * Every year's list is the same: positions 0 to 11 hold months 1 to 12 and position 12 holds
     * ALL_YEAR. So month 3 maps to index 2, and an unmatched month maps to 0.
     */
    public static List<List<String>> getDateOptionalByMonth() {
        if (dateMonth.size() == 0) {
            // 循环完成 所有年份 所有月份的 日期
            for (int i = 0; i < getDateOptionalByYear().size(); i++) {
                List<String> months = new ArrayList<String>();
                for (int j = 1; j <= 12; j++) {
                    months.add(j + MONTH);
                }
                months.add(ALL_YEAR);
                dateMonth.add(months);
            }
        }
        return dateMonth;
    }
}
