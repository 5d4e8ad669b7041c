/*
 * Extends BaseCheckModel with the requests used when a count starts: committing a plan by its
 * pref, saving a new plan's counted items, paging a plan's detail lines and fetching one plan by
 * its pref. create and appCacheCheck send to the same endpoints as finishCheck and pcCacheCheck.
 * They take their plan values from a pref argument or from CreateCheckManager, not from
 * CheckDrugManager. Each method returns the ApiService Observable without subscribing to it.
 */
package com.normeno.app.saas.model.check

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.bean.check.CheckSaveBean
import com.normeno.app.saas.contract.check.CheckDrugContract
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 开始盘点Model
 */
class CheckDrugModel : BaseCheckModel(),CheckDrugContract.ICheckDrugModel {

    /**
     * Unlike finishCheck, the pref comes from the caller, so the plan need not be loaded into
     * CheckDrugManager first.
     */
    override fun create(pref: String): Observable<BaseResponseBean<List<CheckDrugBean>>> {
        val builder = RequestParams.builder()
            .param("planningPref",pref) .param("organSign",AppPreferences.getInstance().userInfo.organSign)

        return RetrofitClient.create(ApiService::class.java).commitPlanning(builder.buildJsonBody())
    }

    override fun appCacheCheck(): Observable<BaseResponseBean<CheckSaveBean>> {
        // Plan values are read from CreateCheckManager when this runs. Unlike pcCacheCheck, no
        // plan id is sent.
        val builder = RequestParams.builder()
            .param("inventoryPlanningPref", CreateCheckManager.getInstance().pref)
            .param("inventoryType", CreateCheckManager.getInstance().inventoryAllYn)
            .param("inventoryAllYn", CreateCheckManager.getInstance().inventoryType)
            .param("createUser", AppPreferences.getInstance().userInfo.employeeId)
            .param("ticketUser", AppPreferences.getInstance().userInfo.employeeId)
            .param("organsign", AppPreferences.getInstance().userInfo.organSign)
            .param("ipvos", CreateCheckManager.getInstance().getUpload())
        return RetrofitClient.create(ApiService::class.java).savePlanning(builder.buildJsonBody())
    }

    override fun getCheckData(
        pref: String,
        type: Int,
        page: Int,
        temporaryState: Int,
        pageSize: Int
    ): Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>> {
        // pageSize comes from the caller here, unlike the fixed 20 in getLocationDrug. type and
        // temporaryState are passed through unchanged.
        val builder = RequestParams.builder()
            .param("planningPref",pref)
            .param("organsign",AppPreferences.getInstance().userInfo.organSign)
            .param("inventoryType",type)
            .param("pageSize",pageSize)
            .param("pageNum",page) .param("temporaryState", temporaryState)
        return RetrofitClient.create(ApiService::class.java).queryPlanningDetail(builder.buildJsonBody())
    }

    override fun getPrefItem(pref: String): Observable<BaseResponseBean<CheckListBean>> {
        val builder = RequestParams.builder().param("organsign",AppPreferences.getInstance().userInfo.organSign)
        // pref is passed to queryPlanningByPref as its own argument, apart from the JSON body,
        // which holds only the organ sign.
        return RetrofitClient.create(ApiService::class.java).queryPlanningByPref(pref,builder.buildJsonBody())

    }

    companion object {
        fun newInstance(): CheckDrugModel = CheckDrugModel()
    }

}
