/*
 * Pairs a model that fetches one drug's detail as an Rx Observable wrapped in a response bean with
 * a view that receives only the unwrapped detail on success.
 */
package com.normeno.app.saas.contract.drug

import com.normeno.app.saas.bean.search.SearchDrugDetail
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

interface DrugDetailContract {
    interface IDrugDetailModel {
        /**
         * 获取药品详情
         */
        fun getDrugDetail(id: String?): Observable<BaseResponseBean<SearchDrugDetail>>
    }

    interface IDrugDetailView : IBaseView {
        /**
         * 请求药品详情数据成功
         */
        fun getDrugDetailSuccess(result: SearchDrugDetail)
    }
}
