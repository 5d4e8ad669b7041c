/*
 * Builds JSON bodies for the purchase receipt requests and returns the Retrofit Observables
 * unchanged, with no threading applied. organSign from the stored user info goes into the bill
 * number and submit bodies. Reading the goods and reading a supplier send only their single key.
 */
package com.normeno.app.saas.model.warehousing

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingDetailsModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

class PurchaseWarehousingDetailsModel : BaseModel(), IPurchaseWarehousingDetailsModel {

    /**
     * A getter, not a stored value: each read builds a new request with the current organSign and
     * returns a new Observable.
     */
    override val billNo: Observable<BaseResponseBean<String>>
        get() {
            val requestBody = RequestParams.builder()
                .param("organSign", AppPreferences.getInstance().userInfo.organSign)
                .buildJsonBody()
            return RetrofitClient.create(ApiService::class.java).getBillNo(requestBody)
        }

    override fun getPurchaseWareHousingDetails(id: String): Observable<BaseResponseBean<MutableList<Goods>>> {
        val requestBody = RequestParams.builder().param("id", id).buildJsonBody()
        return RetrofitClient.create(ApiService::class.java).queryBillDetails(requestBody)
    }

    /**
     * Draft and submission go to the same bill action; the body's submitType tells them apart.
     */
    override fun submit(details: PurchaseWarehousingDetails, isSave: Boolean): Observable<BaseResponseBean<Any?>> {
        // Every header field and the goods list go into one JSON body. Null fields are passed as
        // they are, and taxAmountSum is sent as stored rather than recomputed from the goods.
        val requestBody = RequestParams.builder()
            .param("organSign", AppPreferences.getInstance().userInfo.organSign)
            .param("id", details.id)
            .param("billNo", details.billNo)
            .param("billTimes", details.billTimes)
            .param("supplierNo", details.supplierNo)
            .param("supplierName", details.supplierName)
            .param("businessScope", details.businessScope)
            .param("taxAmountSum", details.taxAmountSum)
            .param("submitType", details.submitType)
            .param("details", details.details)
            .buildJsonBody()
        // The cast to the Any? response type is unchecked. The suppression only silences the
        // warning, so a type mismatch would surface only when the value is used.
        @Suppress("UNCHECKED_CAST")
        return RetrofitClient.create(ApiService::class.java).postBillAction(requestBody, BILL_ACTION)
                as Observable<BaseResponseBean<Any?>>
    }

    override fun getSupplierInfo(pref: String): Observable<BaseResponseBean<Supplier>> {
        // pref is sent under the key supplierNo.
        val requestBody = RequestParams.builder().param("supplierNo", pref).buildJsonBody()
        return RetrofitClient.create(ApiService::class.java).querySupplierByNo(requestBody)
    }

    companion object {
        private const val BILL_ACTION = "savePurchaseOneStep"
    }
}
