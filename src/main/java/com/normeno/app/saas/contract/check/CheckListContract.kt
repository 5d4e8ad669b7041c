/*
 * The check list screen. The model asks for totals and for pages of checks, and both requests are
 * filtered by the same four index arguments, so the two answers describe the same selection. The
 * view receives the pages and the two counts.
 */
package com.normeno.app.saas.contract.check

import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.bean.check.CheckTotalBean
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点单列表
 */
interface CheckListContract {

    interface ICheckListModel {

        /**
         * 盘点单数与盘点商品数
         */
        fun getTotal(statusIndex: Int, modeIndex: Int, typeIndex: Int, timeIndex: Int): Observable<BaseResponseBean<CheckTotalBean>>

        /**
         * 盘点单列表
         */
        fun getCheckList(pageSize: Int, pageNum: Int, statusIndex: Int, modeIndex: Int, typeIndex: Int, timeIndex: Int): Observable<BaseResponseBean<BasePageResp<CheckListBean>>>
    }

    interface ICheckListView : IBaseView {

        /**
         * hasMore and isFirst describe where the delivered page sits among the pages.
         */
        fun onGetCheckList(list: List<CheckListBean>, hasMore: Boolean, isFirst: Boolean)

        fun onGetCheckListFail()

        fun onGetTotal(totalInventoryPlanningNum: Int, totalInventoryLineNum: Int)
    }
}
