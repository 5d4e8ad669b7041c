/*
 * Sends the count sheet's requests to save a draft, submit, start a count, list checkers and check
 * a checker's password, and turns each reply into a view call, a toast or an RxBus post. Each
 * request is registered with mRxManager. A submit succeeds when the server returns no unsubmitted
 * items; otherwise those items and the message go to the view. A successful draft save clears
 * CheckDrugManager's cache before anyone is notified.
 */
package com.normeno.app.saas.presenter.check

import com.app.rxext.convert
import com.app.rxext.convertBean
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.contract.check.BaseCheckContract
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.rx.BaseException
import com.normeno.lib.rxbus.RxBus

/**
 * 盘点单的暂存、提交与审核，供盘点单页与盘点商品页共用
 */
open class BaseCheckDrugPresenter<M : BaseCheckContract.IBaseCheckModel, V : BaseCheckContract.IBaseCheckView> :
    BasePresenter<M, V>() {

    /**
     * 暂存后进入提交：先查是否需要审核人审核
     */
    fun refreshData() {
        register(execute(convert(mModel.isCheckOrNot()), { result ->
            mIView.onCheckOrNotSuccess(result)
        }, { _, _ -> }, mIView, true), mRxManager)
    }

    /**
     * 服务端拒绝暂存时弹出原因并返回 false；其它错误返回 true，由调用方处理
     */
    protected fun handleError(ex: Throwable, msg: String): Boolean {
        // Only a BaseException counts as a refusal from the server, and then msg is shown as the
        // reason.
        if (ex is BaseException) {
            mIView.saveCacheFailReason(msg)
            return false
        }
        return true
    }

    /**
     * 提交盘点单：服务端返回空列表即提交成功，否则列出未能提交的商品
     */
    fun commitCheck() {
        register(execute(convertBean(mModel.finishCheck()), { responseBean ->
            val uncheckList = responseBean.result
            // Both a null result and an empty one count as success; a result of two items instead
            // sends those two to pcCommitFail.
            if (uncheckList.isNullOrEmpty()) {
                ToastUtils.showShort("提交成功")
                RxBus.getInstance().post(1000)
            } else {
                mIView.pcCommitFail(uncheckList.toMutableList(), responseBean.msg ?: "")
            }
        }, { _, _ -> }, mIView), mRxManager)
    }

    /**
     * 提交点验详情 [detailId] 所在的盘点单，即 CheckDrugManager 当前的盘点单
     */
    fun commitCheckDetail(detailId: Int) {
        commitCheck()
    }

    /**
     * 暂存 PC 盘点单已盘的商品
     * isSilence 是否请求后不弹出暂存成功
     */
    fun pcCache(isSilence: Boolean) {
        register(execute(convert(mModel.pcCacheCheck()), {
            // The cache is cleared only after the server accepts the draft, so a failed save keeps
            // the local entries.
            CheckDrugManager.getInstance().clearCache()
            if (!isSilence) ToastUtils.showShort("暂存成功")
            RxBus.getInstance().post(1009)
            mIView.saveCacheSuccess()
        }, { ex, msg ->
            handleError(ex, msg)
        }, mIView), mRxManager)
    }

    /**
     * 盘点单开始盘点
     */
    fun setChecking(id: Int) {
        register(execute(convert(mModel.setChecking(id)), {
            RxBus.getInstance().post(1009)
        }, { _, _ -> }, false, mIView), mRxManager)
    }

    fun getCheckUserList() {
        register(execute(convert(mModel.getCheckUserList()), { list ->
            mIView.onCheckUserListSuccess(list.toMutableList())
        }, { _, _ -> }, mIView), mRxManager)
    }

    fun checkPassWord(employeeId: Int, password: String) {
        // Every error from the password check, whatever its kind, goes to onCheckPassWordFail.
        register(execute(convert(mModel.checkPassWord(employeeId, password)), {
            mIView.onCheckPassWordSuccess()
        }, { _, _ ->
            mIView.onCheckPassWordFail()
        }, mIView), mRxManager)
    }
}
