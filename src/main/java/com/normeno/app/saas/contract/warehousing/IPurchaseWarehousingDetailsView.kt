package com.normeno.app.saas.contract.warehousing

import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.lib.base.IBaseView

interface IPurchaseWarehousingDetailsView : IBaseView {

    fun onGetBillNoSuccess(billNo: String)

    /**
     * The receipt number or the goods could not be loaded.
     */
    fun onGetBillNoFail(msg: String)

    fun onGetDetails(goods: MutableList<Goods>)

    fun onGetSupplierInfo(bean: Supplier)

    fun onSubmitSuccess(isSave: Boolean)

    /**
     * The chosen supplier has no business scope, so goods cannot be checked against it.
     */
    fun showSupplierScopeError(msg: String) {
        hideLoading()
        showToast(msg)
    }
}
