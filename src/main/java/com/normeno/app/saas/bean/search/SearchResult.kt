package com.normeno.app.saas.bean.search

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One drug of the search list. The product query fills the plain fields, the store inventory query
 * the product-prefixed ones.
 */
@Parcelize
class SearchResult(
    val id: String? = null,
    val commonName: String? = null,
    val attributeSpecification: String? = null,
    val manufacturer: String? = null,
    val productCommonName: String? = null,
    val productPharmacyPref: String? = null,
    val productRetailPrice: String? = null,
    val productVipPrice: String? = null,
    val stockNumber: Double? = null,
    val productAttributeSpecification: String? = null,
    val productManufacturer: String? = null,
    val productSystemTypeName: String? = null,
    val productDosageFormName: String? = null,
    val productUnitName: String? = null,
    val productApprovalNumber: String? = null
) : Parcelable
