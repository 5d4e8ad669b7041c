package com.normeno.app.saas.bean.warehousing

/**
 * One purchase receipt of the list; status "01", "02" (reviewed) or "03" (saved draft).
 */
class PurchaseWarehousingList(
    val id: String? = null,
    val billNo: String? = null,
    val supplierName: String? = null,
    val supplierNo: String? = null,
    var businessScope: String? = null,
    val taxAmountSum: Double = 0.0,
    val billTime: String? = null,
    val billingUser: String? = null,
    val status: String? = null
)
