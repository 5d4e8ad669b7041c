/*
 * A model that fetches one page of stock for location checking, and a view that receives each page
 * with the item total.
 */
package com.normeno.app.saas.contract.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 货位盘点范围：按货位分页查库存
 */
interface AddLocationCheckContract {

    interface ICheckDrugModel {

        fun getLocationDrug(page: Int): Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>>
    }

    interface ICheckDrugView : IBaseView {

        /**
         * isFirst and isLast mark where the delivered page sits in the paging.
         */
        fun getLocationDrugSuc(itemtotal: Int, it: List<CheckDrugBean>, isLast: Boolean, isFirst: Boolean)
    }
}
