/*
 * Implements IBaseSearchModel for SearchGoods by sending a paged product query to
 * queryReBillProducts and returning the Observable of one BasePageResp page.
 */
package com.normeno.app.saas.model.search

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.search.SearchGoods
import com.normeno.app.saas.contract.search.IBaseSearchModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

class SearchGoodsModel : IBaseSearchModel<SearchGoods> {
    /**
     * Arguments arrive as key, pageSize, page but go out as productQuery, rows and page, and this
     * call uses buildFormBody where the other searches use buildJsonBody.
     */
    override fun searchList(key: String, pageSize:Int, page:Int): Observable<BaseResponseBean<BasePageResp<SearchGoods>>> {
        val requestParams = RequestParams.builder()
                .param("productQuery", key)
                .param("rows", pageSize)
                .param("page", page)
                .buildFormBody()

        return RetrofitClient.create(ApiService::class.java)
                .queryReBillProducts(requestParams)


    }
}
