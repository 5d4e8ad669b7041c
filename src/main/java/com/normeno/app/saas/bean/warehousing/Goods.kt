/*
 * A mutable, parcelable receipt row. create copies only the product fields of a SearchGoods,
 * reading attributeSpecification into specifications; batch number and dates stay null and all
 * four amounts stay 0.0.
 */
package com.normeno.app.saas.bean.warehousing

import android.os.Parcelable
import com.normeno.app.saas.bean.search.SearchGoods
import kotlinx.android.parcel.Parcelize

/**
 * One goods row of a purchase receipt: the product, then what was received of it.
 * specialType "1" marks a product without an expiry date.
 */
@Parcelize
class Goods(
    var barCode: String? = null,
    var pharmacyPref: String? = null,
    var productName: String? = null,
    var specifications: String? = null,
    var manufacturer: String? = null,
    var approvalNumber: String? = null,
    var businessScopeName: String? = null,
    var specialType: String? = null,
    var productBatchNo: String? = null,
    var productDate: String? = null,
    var productExpiryDate: String? = null,
    var productAmount: Double = 0.0,
    var productOrderAmount: Double = 0.0,
    var productTaxPrice: Double = 0.0,
    var productTaxPriceSum: Double = 0.0
) : Parcelable {

    /**
     * productTaxPriceSum is a stored field; nothing here derives it from productAmount and
     * productTaxPrice.
     */
    companion object {
        fun create(item: SearchGoods): Goods = Goods(
            barCode = item.barCode,
            pharmacyPref = item.pharmacyPref,
            productName = item.productName,
            specifications = item.attributeSpecification,
            manufacturer = item.manufacturer,
            approvalNumber = item.approvalNumber,
            businessScopeName = item.businessScopeName,
            specialType = item.specialType
        )
    }
}
