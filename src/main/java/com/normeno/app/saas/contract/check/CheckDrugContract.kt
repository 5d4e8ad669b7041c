/*
 * Extends the shared check contract for the screen that lists a check's products. The model adds
 * creating a check, caching it from the app, paging its products and reading one check by pref.
 */
package com.normeno.app.saas.contract.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.bean.check.CheckSaveBean
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点商品
 */
interface CheckDrugContract {

    /**
     * Inherits every request of IBaseCheckModel, so one model serves both the shared and the
     * product calls.
     */
    interface ICheckDrugModel : BaseCheckContract.IBaseCheckModel {

        fun create(pref: String): Observable<BaseResponseBean<List<CheckDrugBean>>>

        fun appCacheCheck(): Observable<BaseResponseBean<CheckSaveBean>>

        fun getCheckData(pref: String, type: Int, page: Int, temporaryState: Int, pageSize: Int): Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>>

        fun getPrefItem(pref: String): Observable<BaseResponseBean<CheckListBean>>
    }

    interface ICheckDrugView : BaseCheckContract.IBaseCheckView {

        fun onGetDrugBean()

        fun onGetCheckFail()

        fun onItemSuccess(data: CheckListBean)

        fun onCreateFail()
    }
}
