/*
 * Runs product searches and barcode lookups against two model queries, each asking for ten results
 * on the given page. List searches report more pages when the reply isn't the last page and treat
 * page 1 as a fresh load. Barcode lookups pass the list and whether it came back empty.
 */
package com.normeno.app.saas.presenter.search

import com.app.rxext.convert
import com.app.rxext.execute
import com.normeno.app.saas.contract.search.SearchContract
import com.normeno.app.saas.model.search.SearchModel
import com.normeno.lib.base.BasePresenter

class SearchPresenter : BasePresenter<SearchContract.ISearchModel, SearchContract.ISearchView>() {

    override fun getModel(): SearchContract.ISearchModel = SearchModel();

    /**
     * Uses the model's getSearchList query, the same one that searchDrugByBarCode uses.
     */
    fun getNewSearchList(page: Int,productName: String){
        mModel.getSearchList(page, 10,productName)
                .convert()
                .execute({
                    mIView.getSearchListSuccess(it.list, !it.isLastPage, page == 1)
                }, mIView)
    }
    /**
     * Uses the model's getNewSearchList query, which searchStoreDrugByBarCode shares.
     */
    fun getSearchList(page: Int,productName: String){
        mModel.getNewSearchList(page, 10,productName)
                .convert()
                .execute({
                    mIView.getSearchListSuccess(it.list, !it.isLastPage, page == 1)
                }, mIView)
    }

    /**
     * A scanned code looked up in the store's inventory.
     */
    fun searchStoreDrugByBarCode(page: Int, barCode: String) {
        mModel.getNewSearchList(page, 10, barCode)
                .convert()
                .execute({
                    // The third argument is always true for barcode results.
                    mIView.onSearchResult(it.list, it.list.isEmpty(), true)
                }, mIView)
    }

    /**
     * A scanned code looked up in the product catalogue.
     */
    fun searchDrugByBarCode(page: Int, barCode: String) {
        mModel.getSearchList(page, 10, barCode)
                .convert()
                .execute({
                    mIView.onSearchResult(it.list, it.list.isEmpty(), true)
                }, mIView)
    }

}
