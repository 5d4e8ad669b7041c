/*
 * Fetches one product's detail for editing. It posts the given id as a JSON body to the
 * product-detail query and returns the response Observable; newInstance simply constructs the
 * model.
 */
package com.normeno.app.saas.model.drug

import com.normeno.app.saas.api.ApiService
import com.normeno.app.saas.bean.search.SearchDrugDetail
import com.normeno.app.saas.contract.drug.DrugDetailContract.IDrugDetailModel
import com.normeno.app.saas.request.RequestParams
import com.normeno.app.saas.request.RetrofitClient
import com.normeno.lib.base.BaseModel
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

class DrugDetailModel : BaseModel(), IDrugDetailModel {

    companion object {
        fun newInstance(): DrugDetailModel {
            return DrugDetailModel()
        }
    }

    /**
     * The builder is changed in place, so the later jsonBody call already includes the id.
     */
    override fun getDrugDetail(id: String?): Observable<BaseResponseBean<SearchDrugDetail>> {
        val builder = RequestParams.builder()
        builder.param("id", id)
        return RetrofitClient.create(ApiService::class.java).queryProductDetailForUpdate(
            builder.jsonBody()
        )
    }
}
