package com.normeno.app.saas.bean.search

/**
 * The full record of one catalogue product, for its detail page.
 */
class SearchDrugDetail(
    val commonName: String? = null,
    val pharmacyPref: String? = null,
    val retailPrice: String? = null,
    val vipPrice: String? = null,
    val stockNumber: Double? = null,
    val attributeSpecification: String? = null,
    val manufacturer: String? = null,
    val systemTypeName: String? = null,
    val dosageFormName: String? = null,
    val unitName: String? = null,
    val approvalNumber: String? = null,
    val mnemonicCode: String? = null,
    val prescriptionClassificationName: String? = null,
    val containingHempYnString: String? = null,
    val medicalInsuranceString: String? = null,
    val specialString: String? = null
)
