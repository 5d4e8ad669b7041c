/*
 * Offers two paged product searches for SearchContract, both built with buildJsonBody and both
 * yielding BasePageResp of SearchResult. getNewSearchList calls listInventories and getSearchList
 * calls queryProducts, so a presenter can switch between them without changing how it reads
 * results.
 */
package com.normeno.app.saas.model.search

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.search.SearchResult
import com.normeno.app.saas.contract.search.SearchContract
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

class SearchModel : BaseModel(), SearchContract.ISearchModel {


    /**
     * The page number comes first here, unlike the key-first IBaseSearchModel searches, and is
     * sent as pageNum, the size as pageSize and the name term as productMixedQuery.
     */
    override fun getNewSearchList(page: Int, pageSize: Int, productName: String): Observable<BaseResponseBean<BasePageResp<SearchResult>>> {
        val requestParams = RequestParams.builder().param("productMixedQuery", productName)
                .param("pageNum", page)
                .param("pageSize", pageSize)

        return RetrofitClient.create(ApiService::class.java)
                .listInventories(requestParams.buildJsonBody())
    }


    /**
     * Takes the same arguments but maps them to productName, page and rows, and adds a fixed used
     * value of 1.
     */
    override fun getSearchList(page: Int, pageSize: Int, productName: String): Observable<BaseResponseBean<BasePageResp<SearchResult>>> {
        val requestParams = RequestParams.builder().param("productName", productName)
                .param("page", page)
                .param("used",1)
                .param("rows", pageSize)

        return RetrofitClient.create(ApiService::class.java)
                .queryProducts(requestParams.buildJsonBody())
    }

    companion object {
        fun newInstance(): SearchModel = SearchModel()
    }
}
