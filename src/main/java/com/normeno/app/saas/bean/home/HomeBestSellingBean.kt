package com.normeno.app.saas.bean.home

import com.normeno.lib.log.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * The month the best-selling list covers: its first and last day (yyyy-MM-dd) and its number;
 * a new bean covers the current month.
 */
class HomeBestSellingBean {
    var startDate: String? = null
    var endDate: String? = null
    var monthNum: Int? = null
    var currentTime: Date = Date()

    init {
        setInfo(Calendar.getInstance())
    }

    fun setInfo(calendar: Calendar) {
        currentTime = calendar.time
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        monthNum = month
        startDate = DateUtils.format(DateUtils.getFirstDayOfMonth(year, month), "yyyy-MM-dd")
        endDate = DateUtils.format(DateUtils.getLastDayOfMonth(year, month), "yyyy-MM-dd")
    }
}
