/*
 * Links the organ to an EC account. checkEcBinding posts the username, the password and the saved
 * organ sign to the binding check. bindEc forwards a body the caller built to the bind endpoint
 * without changing it.
 */
package com.normeno.app.saas.model.ec

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.ec.BindEcResultBean
import com.normeno.app.saas.contract.ec.BindEcContract.IModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable
import okhttp3.RequestBody

class BindEcModel : BaseModel(), IModel {

    /**
     * Unlike checkEcBinding, this method adds no organ sign, so the caller's body must already
     * hold every field the endpoint expects.
     */
    override fun bindEc(body: RequestBody): Observable<BaseResponseBean<Boolean>> {
        return RetrofitClient.create(ApiService::class.java).bindYbmByOrganSign(body)
    }

    override fun checkEcBinding(name: String, pwd: String): Observable<BaseResponseBean<BindEcResultBean>> {
        val buildRequestBody = RequestParams.builder()
            .param("username", name)
            .param("password", pwd)
            .param("organSign", AppPreferences.getInstance().userInfo.organSign)
            .jsonBody()
        return RetrofitClient.create(ApiService::class.java).checkYbmBinding(buildRequestBody)
    }

}
