package com.normeno.app.saas.widget.popwindow

import com.normeno.app.saas.bean.warehousing.Supplier

interface OnSelectSupplierListener {
    /**
     * MulSupplierSelectPopup calls this with the tapped row's supplier, then calls dismiss().
     */
    fun onSelect(supplier: Supplier)
}
