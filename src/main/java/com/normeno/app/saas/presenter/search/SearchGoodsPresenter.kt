/*
 * Binds the generic paged search to goods, with SearchGoodsModel supplying the list and
 * BaseSearchPresenter handling paging.
 */
package com.normeno.app.saas.presenter.search

import com.normeno.app.saas.bean.search.SearchGoods
import com.normeno.app.saas.contract.search.IBaseSearchModel
import com.normeno.app.saas.model.search.SearchGoodsModel

class SearchGoodsPresenter : BaseSearchPresenter<SearchGoods>() {
    override fun getModel(): IBaseSearchModel<SearchGoods> = SearchGoodsModel()
}
