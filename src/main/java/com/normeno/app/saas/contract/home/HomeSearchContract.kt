/*
 * Pairs a model that fetches home search results for an organSign as an Rx Observable of a
 * response bean with a view that receives the unwrapped list on success.
 */
package com.normeno.app.saas.contract.home

import com.normeno.app.saas.bean.home.HomeSearchResult
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

interface HomeSearchContract {
    interface ISearchModel {
        /**
         * 获取搜索列表数据
         */
        fun getSearchList(organSign: String): Observable<BaseResponseBean<List<HomeSearchResult>>>
    }

    interface ISearchView : IBaseView {
        /**
         * 请求列表数据成功
         */
        fun getSearchListSuccess(list: List<HomeSearchResult>)
    }
}
