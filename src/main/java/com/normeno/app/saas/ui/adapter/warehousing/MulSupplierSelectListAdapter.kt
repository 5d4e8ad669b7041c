package com.normeno.app.saas.ui.adapter.warehousing

import com.normeno.app.saas.ui.activity.search.SearchSupplierActivity

/**
 * The supplier list of the supplier search, also used to pick one of several recognised suppliers.
 */
typealias MulSupplierSelectListAdapter = SearchSupplierActivity.Adapter
