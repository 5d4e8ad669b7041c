/*
 * Provides generic paged search: refresh loads page 1, and loadMore asks for the page after the
 * last one returned, both with searchKey and a page size of 20. Each new request disposes the one
 * before it, so subclasses supply only the model.
 */
package com.normeno.app.saas.presenter.search

import com.app.rxext.convert
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.contract.search.IBaseSearchModel
import com.normeno.app.saas.contract.search.IBaseSearchView
import com.normeno.lib.base.BasePresenter
import io.reactivex.disposables.Disposable

abstract class BaseSearchPresenter<T> : BasePresenter<IBaseSearchModel<T>, IBaseSearchView<T>>() {

    companion object {
        private const val PAGE_SIZE = 20
    }

    private var disposable: Disposable? = null
    private var currentPage = 1
    var searchKey = ""

    fun loadMore() = search(currentPage + 1)
    fun refresh(isFirstLoad: Boolean = false) = search(1, isFirstLoad)

    private fun search(page: Int, isFirstLoad: Boolean = false) {
        // The previous request is disposed, so its late reply can't overwrite this one
        disposable?.dispose()

        disposable = mModel.searchList(searchKey, PAGE_SIZE, page)
                .convert()
                .execute({
                    // The page number comes from the reply, so a loadMore after page 2 asks for
                    // page 3.
                    currentPage = it.pageNum
                    // More pages remain exactly when the reply isn't marked as the last page.
                    mIView.onSearchSuccess(it.list, !it.isLastPage, isFirstLoad)
                }, { _, msg ->
                    mIView.onSearchFail(msg ?: "")
                }, false, mIView).register(mRxManager)
    }
}
