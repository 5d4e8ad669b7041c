package com.normeno.app.saas.contract.warehousing

import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingList
import com.normeno.app.saas.contract.search.IBaseSearchView

interface IPurchaseWarehousingListView : IBaseSearchView<PurchaseWarehousingList> {

    /**
     * The supplier's business scope was filled into bean; the draft can be opened for editing.
     */
    fun onGetSupplierInfo(bean: PurchaseWarehousingList)

    /**
     * The draft's supplier could not be read; the loading shown for it ends with the message.
     */
    fun showSupplierInfoError(msg: String) {
        hideLoading()
        showToast(msg)
    }
}
