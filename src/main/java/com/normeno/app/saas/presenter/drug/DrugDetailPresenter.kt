/*
 * Fetches a drug's detail for the given id through the model, converts the request with convert
 * and runs it with execute, passing the result to the view's success callback.
 */
package com.normeno.app.saas.presenter.drug

import com.app.rxext.convert
import com.app.rxext.execute
import com.normeno.app.saas.contract.drug.DrugDetailContract
import com.normeno.app.saas.model.drug.DrugDetailModel
import com.normeno.lib.base.BasePresenter

class DrugDetailPresenter : BasePresenter<DrugDetailContract.IDrugDetailModel, DrugDetailContract.IDrugDetailView>() {


    /**
     * A new DrugDetailModel is created on every call.
     */
    override fun getModel(): DrugDetailContract.IDrugDetailModel {
        return DrugDetailModel()
    }

    /**
     * 获取药品详情
     */
    fun getDrugDetail(id: String?) {
        val request = mModel.getDrugDetail(id)
        val observable = convert(request)
        execute(observable, {
            mIView.getDrugDetailSuccess(it)
        }, mIView)
    }


}
