/*
 * Presenter for the purchase warehousing details screen. Each public method runs one model request
 * through execute, registers the resulting Disposable with mRxManager, and passes success or
 * failure to the view. Bill number, submit and supplier calls dispose their own pending request
 * first, so only the latest of that kind can reach the view.
 */
package com.normeno.app.saas.presenter.warehousing

import com.app.rxext.convert
import com.app.rxext.convertBoolean
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingDetailsModel
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingDetailsView
import com.normeno.app.saas.model.warehousing.PurchaseWarehousingDetailsModel
import com.normeno.lib.base.BasePresenter
import io.reactivex.disposables.Disposable

/**
 * 仓库验收
 */
class PurchaseWarehousingDetailsPresenter : BasePresenter<IPurchaseWarehousingDetailsModel, IPurchaseWarehousingDetailsView>() {

    protected override fun createModel(): IPurchaseWarehousingDetailsModel {
        return PurchaseWarehousingDetailsModel()
    }

    private var billNoDisposable: Disposable? = null
    private var detailsDisposable: Disposable? = null
    private var submitDisposable: Disposable? = null
    private var supplierInfoDisposable:Disposable?=null


    fun getBillNo() {
        billNoDisposable?.dispose()
        // A null failure message becomes an empty string before it reaches onGetBillNoFail.
        billNoDisposable = register(execute(mModel.billNo.convert(), {
            mIView.onGetBillNoSuccess(it)
        },{ _, msg -> mIView.onGetBillNoFail(msg ?: "")},true,mIView), mRxManager)
    }

    fun getPurchaseWareHousingDetails(id: String) {
        // Failures here go to onGetBillNoFail, the same callback that getBillNo uses.
        detailsDisposable = register(execute(mModel.getPurchaseWareHousingDetails(id).convert(), {
            //读取采购明细
            mIView.onGetDetails(it)
        }, { _, msg -> mIView.onGetBillNoFail(msg ?: "") },true,mIView), mRxManager)
    }

    fun submit(details: PurchaseWarehousingDetails, isSave: Boolean) {
        submitDisposable?.dispose()
        // isSave is passed back unchanged to onSubmitSuccess, so the view gets the same flag it
        // submitted.
        submitDisposable = register(execute(mModel.submit(details, isSave).convertBoolean(), {
            //保存或验收
            mIView.onSubmitSuccess(isSave)
        }, mIView), mRxManager)
    }

    fun getSupplierInfo(bean:Supplier){
        supplierInfoDisposable?.dispose()
        // If bean.pref is null, no request is made and the field is set to null after the old
        // request was disposed.
        supplierInfoDisposable=bean.pref?.let {
            register(execute(mModel.getSupplierInfo(it).convert(),{
                //查询供应商经营范围返回
                if(it.businessScope.isNullOrEmpty()){
                    mIView.showSupplierScopeError("供应商经营范围为null")
                }else{
                    mIView.onGetSupplierInfo(it)
                }
            },mIView),mRxManager)
        }
    }
}
