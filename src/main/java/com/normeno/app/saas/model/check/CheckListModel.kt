/*
 * Builds the filter requests behind the inventory-check list and its summary totals, and posts
 * them as JSON through ApiService. getTotal and getCheckList both start from getBuilder.
 * getBuilder turns the screen's filter indexes into server codes and adds the current user's
 * organsign. getCheckList then appends the paging fields to that same builder.
 */
package com.normeno.app.saas.model.check

import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.bean.check.CheckTotalBean
import com.normeno.app.saas.contract.check.CheckListContract.ICheckListModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点列表
 */
class CheckListModel :BaseModel(),ICheckListModel {

    override fun getTotal(
        statusIndex: Int,
        modeIndex: Int,
        typeIndex: Int,
        timeIndex: Int
    ): Observable<BaseResponseBean<CheckTotalBean>> {

        // The summary request carries only the filters, with no paging fields.
        val params = getBuilder(statusIndex, modeIndex, typeIndex, timeIndex)

        return RetrofitClient.create(com.normeno.app.saas.api.ApiService::class.java)
            .queryPlanningSummary(params.jsonBody())
    }


    private fun getBuilder(
        statusIndex:Int,
        modeIndex:Int,
        typeIndex:Int,
        timeIndex:Int
    ):RequestParams.Builder{
        val builder = RequestParams.builder()

        // Only indexes 1 to 3 are mapped, and 1 and 3 do not map to their own value: 1 sends
        // mobileState 0, 2 sends 2 and 3 sends 1. Any other index, such as 0, leaves mobileState
        // out of the body entirely.
        when(statusIndex){
            1->{builder.param("mobileState",0)}
            2->{builder.param("mobileState",2)}
            3->{builder.param("mobileState",1)}
        }
        // The index order differs from the codes: 1 sends 1, 2 sends 0, 3 sends 3 and 4 sends 2.
        // An unmatched index omits inventoryType.
        when(modeIndex){
            1->{builder.param("inventoryType",1)}
            2->{builder.param("inventoryType", 0)}
            4->{builder.param("inventoryType", 2)}
            3->{builder.param("inventoryType", 3)}
        }

        // Each code is the index minus one, so 1 sends 0 and 2 sends 1. Other indexes add no
        // inventoryAllYn.
        when(typeIndex){
            1->{builder.param("inventoryAllYn", 0)}
            2->{builder.param("inventoryAllYn", 1)}
        }

        // timeIndex is sent exactly as given and is always present, unlike the three filters
        // above.
        builder.param("timeType", timeIndex)

        // The user info is read from AppPreferences on every call, so each request uses whoever is
        // logged in at that moment.
        builder.param("organsign", AppPreferences.getInstance().getUserInfo().organSign)

        return builder
    }

    /**
     * 获取列表
     *
     */
    override fun getCheckList(
        pageSize: Int,
        pageNum: Int,
        statusIndex: Int,
        modeIndex: Int,
        typeIndex: Int,
        timeIndex: Int
    ): Observable<BaseResponseBean<BasePageResp<CheckListBean>>> {


        // The paging fields are chained onto the builder that getBuilder returned, after the
        // filters.
        val params = getBuilder(statusIndex, modeIndex, typeIndex, timeIndex)

            .param("pageSize", pageSize)
            .param("pageNum", pageNum)

        return RetrofitClient.create(com.normeno.app.saas.api.ApiService::class.java)
            .listPlannings(params.jsonBody())
    }

    companion object {
        fun newInstance() = CheckListModel()
    }
}
