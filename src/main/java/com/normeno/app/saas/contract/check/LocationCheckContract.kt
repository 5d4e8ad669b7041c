/*
 * Location checking. The model lists locations, checks a normal or a simple plan, and creates one.
 * The view hears the list, a created plan, and the check failure of each plan kind.
 */
package com.normeno.app.saas.contract.check

import com.normeno.app.saas.bean.check.CheckLocationBean
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 货位盘点：货位列表、校验并创建盘点单
 */
interface LocationCheckContract {

    interface ILocationCheckModel {

        fun getLocationCheck(): Observable<BaseResponseBean<List<CheckLocationBean>>>

        fun createNormalPlan(): Observable<BaseResponseBean<List<CheckLocationBean>>>

        fun createSimplePlan(): Observable<BaseResponseBean<List<CheckLocationBean>>>

        /**
         * The check requests answer with an Int, while the create requests return locations.
         */
        fun checkSimplePlan(): Observable<BaseResponseBean<Int>>

        fun checkNormalPlan(): Observable<BaseResponseBean<Int>>
    }

    interface ILocationCheckView : IBaseView {

        fun getLocationCheckSuc(list: List<CheckLocationBean>)

        fun createPlanSuc()

        fun checkNormalPlanFail()

        fun checkSimplePlanFail()
    }
}
