package com.normeno.app.saas.presenter.search

import com.app.rxext.convert
import com.app.rxext.execute
import com.normeno.app.saas.contract.search.SearchContract
import com.normeno.app.saas.model.search.SearchModel
import com.normeno.lib.base.BasePresenter

class SearchPresenter : BasePresenter<SearchContract.ISearchModel, SearchContract.ISearchView>() {

    override fun getModel(): SearchContract.ISearchModel = SearchModel();

    /**
     * Page size is fixed at 10 here, unlike the 20 used by BaseSearchPresenter.
     */
    fun getNewSearchList(page: Int,productName: String){
        mModel.getSearchList(page, 10,productName)
                .convert()
                .execute({
                    // Only page 1 reports a first load to the view.
                    mIView.onSearchSuccess(it.list, !it.isLastPage, page == 1)
                }, mIView)
    }
    fun getSearchList(page: Int,productName: String){
        mModel.getNewSearchList(page, 10,productName)
                .convert()
                .execute({
                    mIView.onSearchSuccess(it.list, !it.isLastPage, page == 1)
                }, mIView)
    }

}
