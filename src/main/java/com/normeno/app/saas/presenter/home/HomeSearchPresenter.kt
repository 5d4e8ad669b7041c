/*
 * Fetches the search list for one organ sign through the model built by getModel and passes the
 * reply to the view.
 */
package com.normeno.app.saas.presenter.home

import com.app.rxext.convert
import com.app.rxext.execute
import com.normeno.app.saas.contract.home.HomeSearchContract
import com.normeno.app.saas.model.home.HomeSearchModel
import com.normeno.lib.base.BasePresenter

class HomeSearchPresenter : BasePresenter<HomeSearchContract.ISearchModel, HomeSearchContract.ISearchView>() {
    override fun getModel(): HomeSearchContract.ISearchModel = HomeSearchModel()


    fun getSearchList(organSign: String) {
        mModel.getSearchList(organSign)
                .convert()
                .execute({
                    // Only the success result reaches the view here, and mIView is also handed to
                    // execute.
                    mIView.getSearchListSuccess(it)
                }, mIView)

    }
}
