package com.normeno.app.saas.presenter.home

import com.app.rxext.convert
import com.app.rxext.execute
import com.normeno.app.saas.contract.home.UpdateContract
import com.normeno.app.saas.model.home.VersionModel
import com.normeno.lib.base.BasePresenter
import okhttp3.RequestBody

/**
 * The main screen's presenter: asks the server for the newest app version and hands it to the
 * view, which offers the update when it is newer than the installed one.
 */
class MainPresenter : BasePresenter<UpdateContract.Api, UpdateContract.View>() {
    override fun getModel(): UpdateContract.Api = VersionModel.newInstance()

    fun requestUpdate(body: RequestBody) {
        mModel.fetchVersion(body)
                .convert()
                .execute({
                    mIView.showVersion(it)
                }, mIView)
    }

    companion object {
        fun newInstance(): MainPresenter = MainPresenter()
    }
}
