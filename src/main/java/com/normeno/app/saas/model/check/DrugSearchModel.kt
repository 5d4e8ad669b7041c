/*
 * Four lookups for check goods that share one shape. Each removes every "%" from the typed text,
 * adds the user's organSign and the inventoryType mode, and posts the result as JSON.
 * searchByProductAPPName and searchByProductName call queryCheckDrugs and add planningPref when
 * one is given. searchByProductAppCode and searchByProductCode call queryDetailByProduct and never
 * read pref.
 */
package com.normeno.app.saas.model.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.contract.check.DrugSearchContract.IDrugSearchModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点商品搜索
 */
class DrugSearchModel :BaseModel(), IDrugSearchModel {

    override fun searchByProductAPPName(
        productCode: String,
        mode: Int,
        pref: String?
    ): Observable<BaseResponseBean<List<CheckDrugBean>>>  {
        // replace strips all "%" characters, so "69%01" is sent as productBarCode "6901".
        val params = RequestParams.builder()
            .param("productBarCode", productCode.replace("%",""))
            .param("organSign", AppPreferences.getInstance().getUserInfo().organSign)
            .param("inventoryType", mode)

        // isNullOrEmpty treats null and "" alike, so either one leaves planningPref out of the
        // body.
        if (!pref.isNullOrEmpty()){
            params.param("planningPref", pref)
        }

        return RetrofitClient.create(com.normeno.app.saas.api.ApiService::class.java)
            .queryCheckDrugs(params.jsonBody())
    }

    override fun searchByProductAppCode(
        productCode: String,
        mode: Int,
        pref: String?
    ): Observable<BaseResponseBean<List<CheckDrugBean>>>  {

        // This builds the same barcode body as searchByProductAPPName but without planningPref,
        // and sends it to queryDetailByProduct.
        val params = RequestParams.builder()
            .param("productBarCode", productCode.replace("%",""))
            .param("organSign", AppPreferences.getInstance().getUserInfo().organSign)
            .param("inventoryType", mode)

        return RetrofitClient.create(com.normeno.app.saas.api.ApiService::class.java)
            .queryDetailByProduct(params.jsonBody())
    }

    override fun searchByProductCode(
        productCode: String,
        mode: Int,
        pref: String?
    ): Observable<BaseResponseBean<List<CheckDrugBean>>>  {

        // The text is sent as productCommonName rather than as a barcode, and pref is ignored.
        val params = RequestParams.builder()
            .param("productCommonName", productCode.replace("%",""))
            .param("organSign", AppPreferences.getInstance().getUserInfo().organSign)
            .param("inventoryType", mode)
        return RetrofitClient.create(com.normeno.app.saas.api.ApiService::class.java)
            .queryDetailByProduct(params.jsonBody())
    }

    /**
     * 通过名称查询
     */
    override fun searchByProductName(
        productName: String,
        type: Int,
        pref: String?
    ): Observable<BaseResponseBean<List<CheckDrugBean>>>  {
        // This uses the same common-name body as searchByProductCode, but sends it to
        // queryCheckDrugs.
        val params = RequestParams.builder()
            .param("productCommonName", productName.replace("%",""))
            .param("organSign", AppPreferences.getInstance().getUserInfo().organSign)
            .param("inventoryType", type)

        // A non-empty pref adds the plan key here, the same way as in searchByProductAPPName.
        if (!pref.isNullOrEmpty()){
            params.param("planningPref", pref)
        }
        return RetrofitClient.create(com.normeno.app.saas.api.ApiService::class.java)
            .queryCheckDrugs(params.jsonBody())
    }

    companion object {
        fun newInstance() = DrugSearchModel()
    }
}
