/*
 * Checks and then binds account credentials for the view. Each operation keeps its own disposable,
 * so starting a request cancels that operation's earlier one, and results and error messages go to
 * matching view callbacks. Subscriptions are also registered with mRxManager.
 */
package com.normeno.app.saas.presenter.ec

import com.app.rxext.convert
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.contract.ec.BindEcContract
import com.normeno.app.saas.model.ec.BindEcModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BasePresenter
import io.reactivex.disposables.Disposable

class BindEcPresenter : BasePresenter<BindEcContract.IModel, BindEcContract.IView>() {

    private var disposable: Disposable? = null
    private var bindDisposable: Disposable? = null
    override fun getModel(): BindEcContract.IModel {
        return BindEcModel()
    }

    fun checkEcBinding(name: String, pwd: String) {

        // Cancels any earlier check still running, so only the latest attempt reaches the view.
        disposable?.dispose()
        val request = mModel.checkEcBinding(name, pwd)
        val observable = convert(request)
        disposable = execute(observable, {
            // Copies the entered name and password onto the result, so the view receives the
            // credentials that were checked.
            it.ybmName = name
            it.ybmPwd = pwd
            mIView.checkEcBindingSuccess(it)
        }, { _, msg ->
            mIView.checkEcBindingFail(msg ?: "")
        }, false, mIView).register(mRxManager)
    }

    fun bindEc(name: String, pwd: String, orderPushTime: String, commodityOrderTax: Int, realName:String) {
        bindDisposable?.dispose()
        // The JSON body combines the arguments with organSign from the stored user info.
        val params = RequestParams.builder()
                .param("username", name)
                .param("password", pwd)
                .param("orderPushTime", orderPushTime)
                .param("commodityOrderTax",commodityOrderTax)
                .param("organSign",AppPreferences.getInstance().userInfo.organSign)
                .param("realName",realName)
                .buildJsonBody()
        val request = mModel.bindEc(params)

        val observable = convert(request)
        // A false response counts as failure and is reported with an empty message.
        bindDisposable = execute(observable, { data ->
            if (data) mIView.bindEcSuccess() else mIView.bindEcFail("")
        }, { _, msg ->
            mIView.bindEcFail(msg ?: "")
        }, mIView).register(mRxManager)
    }

}
