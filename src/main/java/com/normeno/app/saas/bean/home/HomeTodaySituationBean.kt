package com.normeno.app.saas.bean.home

/**
 * 首页-今日运营情况
 */
class HomeTodaySituationBean {

    /**
     * 订货总额(含毛利额)
     */
    val grossProfitAmount = "0.00"

    /**
     * 应收
     */
    val actualAmount = "0.00"

    /**
     * 毛利额占比
     */
    val rate = "0.00"

    /**
     * 今日人次
     */
    val todayTotalNum = "0.00"

    /**
     * 昨日订货总额（含毛利额）
     */
    val preDayGrossProfitAmount: String? = null

    /**
     * 昨日应收
     */
    val preDayActualAmount: String? = null

    /**
     * 昨日毛利占比
     */
    val preDayRate: String? = null

    /**
     * 上周订货总额（含毛利额）
     */
    val preWeekGrossProfitAmount: String? = null

    /**
     * 上周应收
     */
    val preWeekActualAmount: String? = null

    /**
     * 上周毛利占比
     */
    val preWeekRate: String? = null

    /**
     * 上月订货总额（含毛利额）
     */
    val preMonthGrossProfitAmount: String? = null

    /**
     * 上月应收
     */
    val preMonthActualAmount: String? = null

    /**
     * 上月毛利占比
     */
    val preMonthRate: String? = null

    /**
     * 客单价
     */
    val customerUnitPrice: Double = 0.0

    /**
     * 件单价
     */
    val productUnitPrice: Double = 0.0


    /**
     * 总人次环比
     */
    val totalNumRatio: String? = null
}
