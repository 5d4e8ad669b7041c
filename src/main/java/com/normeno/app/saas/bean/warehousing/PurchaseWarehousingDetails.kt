package com.normeno.app.saas.bean.warehousing

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A purchase receipt being viewed or edited, and the body it is submitted with. submitType is
 * "fastSave" (save as draft) or "step" (submit).
 */
@Parcelize
class PurchaseWarehousingDetails(
    var id: String? = null,
    var billNo: String? = null,
    var billTimes: String? = null,
    var supplierName: String? = null,
    var supplierNo: String? = null,
    var businessScope: String? = null,
    var taxAmountSum: Double = 0.0,
    var submitType: String? = null,
    var details: MutableList<Goods>? = null
) : Parcelable {

    companion object {
        fun create(item: PurchaseWarehousingList): PurchaseWarehousingDetails = PurchaseWarehousingDetails(
            id = item.id,
            billNo = item.billNo,
            billTimes = item.billTime,
            supplierName = item.supplierName,
            supplierNo = item.supplierNo,
            businessScope = item.businessScope,
            taxAmountSum = item.taxAmountSum
        )
    }
}
