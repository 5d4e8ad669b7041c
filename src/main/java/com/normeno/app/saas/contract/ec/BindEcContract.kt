/*
 * A model with a check request and a bind request, and a view with a success and a failure
 * callback for each.
 */
package com.normeno.app.saas.contract.ec

import com.normeno.app.saas.bean.ec.BindEcResultBean
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Binding the store to its marketplace account: check the account, then bind it.
 */
interface BindEcContract {

    interface IModel {
        /**
         * The caller builds the whole bind body, and the server answers with a Boolean.
         */
        fun bindEc(body: RequestBody): Observable<BaseResponseBean<Boolean>>

        /**
         * name and pwd are passed as plain strings, and the result bean comes wrapped in the
         * response.
         */
        fun checkEcBinding(name: String, pwd: String): Observable<BaseResponseBean<BindEcResultBean>>
    }

    interface IView : IBaseView {
        fun bindEcSuccess()

        fun bindEcFail(msg: String)

        fun checkEcBindingSuccess(bean: BindEcResultBean)

        fun checkEcBindingFail(msg: String)
    }
}
