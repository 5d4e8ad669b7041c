/*
 * Lookup table from purchase warehousing status code to display label, filled once.
 */
package com.normeno.app.saas.constant

object PurchaseWarehousingStatus {
    val statusMap = HashMap<String, String>()

    init {
        with(statusMap) {
            put("01", "暂存")
            put("02", "已复核")
            put("03", "暂存")
        }
    }
}
