/*
 * Fetches one page of the goods in the inventory-check plan named by pref, posting the plan, mode,
 * paging and temporaryState as JSON to ApiService.queryPlanningDetail.
 */
package com.normeno.app.saas.model.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.contract.check.CheckPlanContract
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点计划
 */
class CheckPlanModel:BaseCheckModel(),CheckPlanContract.ICheckPlanModel {


    /**
     * 获取盘点计划商品列表
     */
    override fun getCheckData(
        pref: String,
        type: Int,
        page: Int,
        temporaryState: Int,
        pageSize: Int
    ): Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>> {


        // Every argument is forwarded unchanged, and page is sent under the key pageNum. organsign
        // comes from the user who is currently stored in AppPreferences.
        val params = RequestParams.builder()
            .param("planningPref", pref)
            .param("organsign", AppPreferences.getInstance().getUserInfo().organSign)
            .param("inventoryType", type)
            .param("pageSize", pageSize)
            .param("pageNum", page)
            .param("temporaryState", temporaryState)

        return RetrofitClient.create(com.normeno.app.saas.api.ApiService::class.java)
            .queryPlanningDetail(params.jsonBody())
    }

    companion object {
        fun newInstance()=CheckPlanModel()
    }
}
