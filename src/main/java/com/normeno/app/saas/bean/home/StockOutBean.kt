package com.normeno.app.saas.bean.home

/**
 * One row of the stock-out, unsalable and best-selling lists (its fields are read by the home
 * list's adapter): the product, and the figure each list shows.
 */
class StockOutBean {
    var productName: String? = null
    var specifications: String? = null
    var manufacturer: String? = null
    /** 缺货数量 */
    var stockoutCount: String? = null
    /** 滞销天数 */
    var dullSaleDays: String? = null
    /** 月销售数量 */
    var salesCount: String? = null
}
