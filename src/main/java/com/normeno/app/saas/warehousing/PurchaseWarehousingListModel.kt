/*
 * Builds JSON request bodies for purchase-warehousing queries and returns the ApiService
 * observables for callers to subscribe to. searchList sends the bill-number search, paging, date
 * range and status, while getSuppliersByNo looks up one supplier by number.
 */
package com.normeno.app.saas.warehousing

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingList
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingListModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

class PurchaseWarehousingListModel : BaseModel(), IPurchaseWarehousingListModel {
    /**
     * 搜索采购入库单列表
     */
    override fun searchList(searchKey: String, pageSize: Int, page: Int,beginTime:String,endTime:String,status:String): Observable<BaseResponseBean<BasePageResp<PurchaseWarehousingList>>> {
        // searchKey is sent as "billNo" and pageSize as "rows". organSign is read from the stored
        // user info at call time, so user info must already be saved before this runs.
        val requestBody =
            RequestParams.builder().param("organSign", AppPreferences.getInstance().getUserInfo().organSign)
                .param("billNo", searchKey)
                .param("rows", pageSize)
                .param("page", page)
                .param("beginTime",beginTime)
                .param("endTime", endTime)
                .param("status", status)
                .buildJsonBody()
        return RetrofitClient.create(ApiService::class.java).queryPurchaseWarehousingList(requestBody)
    }



   override fun getSuppliersByNo(supplierNo: String): Observable<BaseResponseBean<Supplier>> {
        // The body carries only "supplierNo", with no organSign, unlike searchList.
        val requestBody =
            RequestParams.builder().param("supplierNo", supplierNo)
                .buildJsonBody()
        return RetrofitClient.create(ApiService::class.java).querySupplierByNo(requestBody)
    }

}
