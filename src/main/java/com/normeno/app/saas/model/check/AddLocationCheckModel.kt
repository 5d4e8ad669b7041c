/*
 * Builds the paged stock-by-position request for a new location count and passes it to
 * queryStockByPosition. Filter values come from CheckStateManager and the organ sign from
 * AppPreferences. CheckStateManager must already hold the chosen inventory, stock and location
 * types before getLocationDrug is called.
 */
package com.normeno.app.saas.model.check

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.contract.check.AddLocationCheckContract
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.app.saas.utils.checkdrug.CheckStateManager
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 新增货位盘点Model
 */
class AddLocationCheckModel : BaseModel(),AddLocationCheckContract.ICheckDrugModel{

    override fun getLocationDrug(page: Int): Observable<BaseResponseBean<BasePageResp<CheckDrugBean>>> {
        val builder = RequestParams.builder().apply {
            param("organSign", AppPreferences.getInstance().userInfo.organSign)
            param("inventoryType",CheckStateManager.inventoryType)
            param("pageNum", page)
            // Page size is fixed at 20, so callers move through the results by changing page, and
            // each call fetches one page.
            param("pageSize", 20)
            // 库存类型为2时不传此字段
            if (CheckStateManager.stockType != 2)
                param("stockType", CheckStateManager.stockType)
            // 货位类型为0时不传此字段
            if (CheckStateManager.locationType != 0)
                param("positionIds", CheckStateManager.positionIds)
        }
        // A new ApiService proxy is created on each call. The JSON body holds only the fields
        // added above, so stockType and positionIds are left out whenever their checks fail.
        return RetrofitClient.create(ApiService::class.java).queryStockByPosition(builder.buildJsonBody())
    }

    companion object {
        /**
         * Each call returns a new model, so no instance is shared.
         */
        fun newInstance(): AddLocationCheckModel = AddLocationCheckModel()
    }
}
