package com.normeno.app.saas.bean.home

/**
 * The home dashboard: sales, customer and inventory figures, their line charts, warning counts
 * and the update time of each panel.
 */
class HomeDataBean {
    var stockoutProductSkuCount: Int? = null
    var effectiveProductSkuCount: Int? = null
    var stockoutInventoryTotal: Double? = null
    var effectiveInventoryTotal: Double? = null
    var updateTimes: List<String>? = null
    var salesAmount: Double? = null
    var grossForehead: Double? = null
    var grossRate: Double? = null
    var customerPrice: Double? = null
    var inventoryTotal: Double? = null
    var stockSalesRatio: Double? = null
    var ratePinRatio: Double? = null
    var customerCount: Int? = null
    var addMemberCount: Int? = null
    var productSkuCount: Int? = null
    var appSalesLineChart: List<SalesPoint>? = null
    var appInventoryLineChart: List<InventoryPoint>? = null

    /**
     * One point of the sales and customer charts.
     */
    class SalesPoint {
        var summaryTimeMs: Long? = null
        var salesAmount: Double? = null
        var grossRate: Double? = null
        var customerCount: Double? = null
    }

    /**
     * One point of the inventory chart.
     */
    class InventoryPoint {
        var summaryTimeMs: Long? = null
        var stockSalesRatio: Double? = null
        var ratePinRatio: Double? = null
    }
}
