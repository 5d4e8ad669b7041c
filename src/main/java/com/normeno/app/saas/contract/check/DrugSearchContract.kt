/*
 * Search of a check's products. The model has four queries, by name or by code, each taking an
 * optional pref. The view gets the result list or a failure and is told of the picked item.
 */
package com.normeno.app.saas.contract.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点商品搜索：app 新建的盘点按库存查，PC 盘点单按单内明细查
 */
interface DrugSearchContract {

    interface IDrugSearchModel {

        fun searchByProductName(productName: String, type: Int, pref: String?): Observable<BaseResponseBean<List<CheckDrugBean>>>

        fun searchByProductAPPName(productCode: String, mode: Int, pref: String?): Observable<BaseResponseBean<List<CheckDrugBean>>>

        fun searchByProductCode(productCode: String, mode: Int, pref: String?): Observable<BaseResponseBean<List<CheckDrugBean>>>

        fun searchByProductAppCode(productCode: String, mode: Int, pref: String?): Observable<BaseResponseBean<List<CheckDrugBean>>>
    }

    interface IDrugSearchView : IBaseView {

        /**
         * isAppend tells the view whether the list adds to the results already shown.
         */
        fun onSearchResult(list: List<CheckDrugBean>, isAppend: Boolean)

        fun onSearchFail()

        /**
         * bean is nullable, so a selection may carry no item.
         */
        fun onItemSelected(bean: CheckDrugBean?)
    }
}
