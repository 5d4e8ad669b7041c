/*
 * Loads the location list and creates a count plan in two steps: a validation request, then a
 * create request. CheckStateManager.inventoryType picks the variant of each step: 0 chooses the
 * normal one and any other value the simple one. createCheckPlan runs validation and calls
 * confirmCreateCheckPlan itself when it passes; otherwise the view gets that variant's fail
 * callback. confirmCreateCheckPlan is public, so it can also be called directly to create a plan
 * without validating.
 */
package com.normeno.app.saas.presenter.check

import com.app.rxext.convert
import com.app.rxext.convertBean
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.contract.check.LocationCheckContract
import com.normeno.app.saas.model.check.LocationCheckModel
import com.normeno.app.saas.utils.checkdrug.CheckStateManager
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.rx.BaseException

/**
 * 货位盘点：货位列表；先校验再创建盘点单（正常盘点按批号，简单盘点按商品）
 */
class LocationCheckPresenter :
    BasePresenter<LocationCheckContract.ILocationCheckModel, LocationCheckContract.ILocationCheckView>() {

    override fun getModel(): LocationCheckContract.ILocationCheckModel {
        return LocationCheckModel.newInstance()
    }

    fun getLocationCheck() {
        register(execute(convert(mModel.getLocationCheck()), {
            mIView.getLocationCheckSuc(it)
        }, mIView), mRxManager)
    }

    /**
     * 校验结果为 0（没有正在盘点的商品）时直接创建，否则交给用户确认
     */
    fun createCheckPlan() {
        val normal = CheckStateManager.inventoryType == 0
        val validate = if (normal) mModel.checkNormalPlan() else mModel.checkSimplePlan()
        register(execute(convertBean(validate), {
            // A null result counts as 0, so the plan is created at once; a result of 3 shows the
            // variant's fail prompt instead.
            if ((it.result ?: 0) == 0) {
                confirmCreateCheckPlan()
            } else {
                validateFail(normal)
            }
        }, { ex, _ ->
            if (ex is BaseException) validateFail(normal)
        }, mIView, true), mRxManager)
    }

    private fun validateFail(normal: Boolean) {
        if (normal) mIView.checkNormalPlanFail() else mIView.checkSimplePlanFail()
    }

    fun confirmCreateCheckPlan() {
        // inventoryType is read again here, so a value changed between validation and creation
        // would pick the other variant.
        val create = if (CheckStateManager.inventoryType == 0) mModel.createNormalPlan() else mModel.createSimplePlan()
        register(execute(convertBean(create), {
            mIView.createPlanSuc()
        }, { _, _ -> }, mIView), mRxManager)
    }
}
