/*
 * Declares both sides of the check plan screen. The model returns a paged Observable of drugs to
 * check, and the view receives either success with paging state or a failure callback.
 */
package com.normeno.app.saas.contract.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

interface CheckPlanContract {

    interface ICheckPlanModel : BaseCheckContract.IBaseCheckModel {

        /**
         * 获取核查药品
         * [pref] 供应商pref
         * [type] 核查类型
         * [temporaryState] 是否为临时核查
         */
        fun getCheckData(pref: String, type: Int, page: Int, temporaryState: Int, pageSize: Int): Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>>

    }

    /**
     * The view inherits the base check view's callbacks, plus the two paging outcomes below.
     */
    interface ICheckPlanView : BaseCheckContract.IBaseCheckView {

        /**
         * 获取药品列表成功
         * hasMore:是否还有更多数据 page:页数 checkedTab:是否是已核查
         */
        fun onGetCheckData(hasMore: Boolean, page: Int, checkedTab: Boolean)

        /**
         * 获取药品列表失败
         */
        fun onGetCheckDataFail()
    }

}
