/*
 * Sends inventory-check requests to the server. It fetches the positions available for checking,
 * and it validates or creates a normal or simple check plan. The four plan calls share one body,
 * built from the saved user's organ sign and the shared CheckStateManager state. That state is
 * read when each method is called, so it must be set beforehand.
 */
package com.normeno.app.saas.model.check

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.check.CheckLocationBean
import com.normeno.app.saas.contract.check.LocationCheckContract.ILocationCheckModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.utils.checkdrug.CheckStateManager
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable
import okhttp3.RequestBody

class LocationCheckModel : ILocationCheckModel, BaseModel() {

    companion object {
        fun newInstance(): LocationCheckModel {
            return LocationCheckModel()
        }
    }

    /**
     * The body carries only the organ sign; the Observable goes back to the caller unchanged.
     */
    override fun getLocationCheck(): Observable<BaseResponseBean<List<CheckLocationBean>>> {
        val buildRequestBody = RequestParams.builder()
                .param("organSign", AppPreferences.getInstance().userInfo.organSign)
                .jsonBody()
        return RetrofitClient.create(ApiService::class.java).listPositionsToCheck(buildRequestBody)
    }

    override fun createNormalPlan(): Observable<BaseResponseBean<List<CheckLocationBean>>> {
        val createplan = createPlanJson()
        return RetrofitClient.create(ApiService::class.java).createNormalPlanning(createplan)
    }

    override fun createSimplePlan(): Observable<BaseResponseBean<List<CheckLocationBean>>> {
        val createplan = createPlanJson()
        return RetrofitClient.create(ApiService::class.java).createSimplePlanning(createplan)
    }

    /**
     * Each validate call sends the same body as its matching create call, but the reply holds an
     * Int instead of a location list.
     */
    override fun checkSimplePlan(): Observable<BaseResponseBean<Int>> {
        val createplan = createPlanJson()
        return RetrofitClient.create(ApiService::class.java).validateSimplePlanning(createplan)
    }

    override fun checkNormalPlan(): Observable<BaseResponseBean<Int>> {
        val json = createPlanJson()
        return RetrofitClient.create(ApiService::class.java).validateNormalPlanning(json)
    }

    // Builds the plan request from the current check state
    private fun createPlanJson(): RequestBody? {
        var builder = RequestParams.builder()
                .param("organSign", AppPreferences.getInstance().userInfo.organSign)
        // A stockType of 2 leaves the key out of the body entirely; any other value, such as 0 or
        // 1, is sent as it is.
        if (CheckStateManager.stockType != 2) {
            builder = builder.param("stockType", CheckStateManager.stockType)
        }
        // Collects lot number prefs or product prefs, depending on the inventory type
        val excludeDetails = mutableListOf<String>()
        // With inventoryType 0 each recorded drug adds its lotnumberPref, for example; otherwise
        // it adds its productPref.
        CheckStateManager.recordDrugList.forEach { drugBean ->
            if (CheckStateManager.inventoryType == 0) {
                excludeDetails.add(drugBean.lotnumberPref)
            } else
                excludeDetails.add(drugBean.productPref)
        }
        // With checkType 1 the list is sent as an exclusion, keyed by inventory type: 0 uses
        // excluedLotnumberInventoryPrefs and anything else uses excludProductPrefs. Any other
        // checkType sends getFilteredDrugs() under includeDetails instead.
        builder = if (CheckStateManager.checkType == 1) {
            if (CheckStateManager.inventoryType != 0) {
                builder.param("excludProductPrefs", excludeDetails)
            } else
                builder.param("excluedLotnumberInventoryPrefs", excludeDetails)
        } else
            builder.param("includeDetails", CheckStateManager.getFilteredDrugs())

        // positionIds is added only when locationType is nonzero; with 0 the body has no position
        // filter.
        return if (CheckStateManager.locationType != 0) {
            builder.param("positionIds", CheckStateManager.positionIds)
                    .jsonBody()
        } else
            builder.jsonBody()
    }

}
