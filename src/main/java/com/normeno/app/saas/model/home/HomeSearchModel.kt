/*
 * Fetches the HomeSearchResult list for one organSign through queryDrugstoresByHeadquarters and
 * hands the Observable back, so the caller subscribes and handles errors.
 */
package com.normeno.app.saas.model.home

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.home.HomeSearchResult
import com.normeno.app.saas.contract.home.HomeSearchContract
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

class HomeSearchModel : BaseModel(), HomeSearchContract.ISearchModel{
    /**
     * organSign is the only request field; it goes into a fresh builder and is sent with
     * buildJsonBody.
     */
    override fun getSearchList(organSign:String): Observable<BaseResponseBean<List<HomeSearchResult>>> {
        val requestParams = RequestParams.builder()
        requestParams.param("organSign",organSign)
        return RetrofitClient.create(ApiService::class.java)
                .queryDrugstoresByHeadquarters(requestParams.buildJsonBody())
    }

    companion object {
        fun newInstance(): HomeSearchModel = HomeSearchModel()
    }
}
