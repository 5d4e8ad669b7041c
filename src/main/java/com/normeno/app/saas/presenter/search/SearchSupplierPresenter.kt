/*
 * Binds the generic paged search to suppliers, with SearchSupplierModel as the source and paging,
 * searchKey and replies coming from BaseSearchPresenter.
 */
package com.normeno.app.saas.presenter.search

import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.contract.search.IBaseSearchModel
import com.normeno.app.saas.model.search.SearchSupplierModel

/**
 * 供应商查询列表
 */
class SearchSupplierPresenter : BaseSearchPresenter<Supplier>() {
    override fun getModel(): IBaseSearchModel<Supplier> = SearchSupplierModel()
}
