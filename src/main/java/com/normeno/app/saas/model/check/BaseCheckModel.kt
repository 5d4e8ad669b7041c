/*
 * Builds the request bodies that the count screens share: finishing a plan, saving counted items,
 * marking a plan in progress, asking whether a count is running, listing counting users and
 * checking a user's password. Each method builds a JSON body with RequestParams and returns the
 * ApiService Observable without subscribing to it. Plan calls read the current plan from
 * CheckDrugManager, and the organ sign or employee id from AppPreferences. Subclasses such as
 * CheckDrugModel inherit these calls.
 */
package com.normeno.app.saas.model.check

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckSaveBean
import com.normeno.app.saas.bean.check.CheckUserBean
import com.normeno.app.saas.contract.check.BaseCheckContract
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点基础model
 */
 open class BaseCheckModel : BaseModel(),BaseCheckContract.IBaseCheckModel{

    override fun finishCheck(): Observable<BaseResponseBean<List<CheckDrugBean>>> {

        // If CheckDrugManager holds no data, this is null and the request is still built with
        // planningPref set to null. pcCacheCheck throws in the same case.
        val planningPref = CheckDrugManager.getInstance().data?.pref
        val builder = RequestParams.builder()
            .param("planningPref",planningPref )
            .param("organSign", AppPreferences.getInstance().userInfo.organSign)
        return RetrofitClient.create(ApiService::class.java)
            .commitPlanning(builder.buildJsonBody())
    }

    /**
     * Requires CheckDrugManager data to be set. The !! throws NullPointerException
     * otherwise, before any request is built.
     */
    override fun pcCacheCheck(): Observable<BaseResponseBean<CheckSaveBean>> {
        val data = CheckDrugManager.getInstance().data!!
        val pref = data.pref
        val id = data.id
        val inventoryType = data.inventoryType
        val inventoryAllYn = data.inventoryAllYn
        val builder = RequestParams.builder()
            .param("id",id)
            .param("inventoryPlanningPref", pref)
            .param("createUser", AppPreferences.getInstance().userInfo.employeeId)
            .param("ticketUser", AppPreferences.getInstance().userInfo.employeeId)
            .param("inventoryType",inventoryType )
            .param("inventoryAllYn",inventoryAllYn )
            .param("organsign", AppPreferences.getInstance().userInfo.organSign)
            .param("ipvos", CheckDrugManager.getInstance().getUpload())
        return RetrofitClient.create(ApiService::class.java).savePlanning(builder.buildJsonBody())
    }

    override fun setChecking(id: Int): Observable<BaseResponseBean<Boolean>> {
        // The body holds only the plan id, and the server is asked to mark that plan as in
        // progress.
        val builder = RequestParams.builder()
            .param("id",id)
            .buildJsonBody()
        return RetrofitClient.create(ApiService::class.java).markPlanningInProgress(builder)
    }

    override fun isCheckOrNot(): Observable<BaseResponseBean<String>> {
        // This call and getCheckUserList both send a body with no parameters added here.
        val builder = RequestParams.builder()
        return RetrofitClient.create(ApiService::class.java).isCheckOrNot(builder.buildJsonBody())
    }

    override fun getCheckUserList(): Observable<BaseResponseBean<List<CheckUserBean>>> {
        val builder = RequestParams.builder()
        return RetrofitClient.create(ApiService::class.java).listCheckUsers(builder.buildJsonBody())
    }

    override fun checkPassWord(employeeId: Int, passWord: String): Observable<BaseResponseBean<String>> {
        val builder = RequestParams.builder()
        // employeeId and passWord are placed in the JSON body as given, and the reply is a string
        // result.
        builder.param("employeeId",employeeId)
        builder.param("passWord",passWord)
        return RetrofitClient.create(ApiService::class.java).checkPassword(builder.buildJsonBody())
    }

}
