/*
 * Implements IBaseSearchModel for Supplier by building a paged name search with buildJsonBody and
 * calling listProviders, which also takes the organSign from the stored userInfo.
 */
package com.normeno.app.saas.model.search

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.contract.search.IBaseSearchModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

class SearchSupplierModel : IBaseSearchModel<Supplier> {
    /**
     * key is sent as name, with rows and page for paging; organSign is read from AppPreferences on
     * each call, so the next search picks up any change to the stored userInfo.
     */
    override fun searchList(key: String, pageSize:Int, page:Int): Observable<BaseResponseBean<BasePageResp<Supplier>>> {
        //请求参数
        var requestParams = RequestParams.builder()
                .param("name", key)
                .param("rows", pageSize)
                .param("page", page)
                .buildJsonBody()

        //网络请求
        return  RetrofitClient.create(ApiService::class.java).listProviders(requestParams, AppPreferences.getInstance().userInfo.organSign)

    }
}
