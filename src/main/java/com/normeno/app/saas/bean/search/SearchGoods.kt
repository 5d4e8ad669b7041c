package com.normeno.app.saas.bean.search

/**
 * One product of the purchase goods search.
 */
class SearchGoods(
    val productName: String? = null,
    val attributeSpecification: String? = null,
    val manufacturer: String? = null,
    val pharmacyPref: String? = null,
    val barCode: String? = null,
    val approvalNumber: String? = null,
    val businessScopeName: String? = null,
    val specialType: String? = null
)
