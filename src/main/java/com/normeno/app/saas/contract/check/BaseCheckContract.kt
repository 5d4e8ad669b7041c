/*
 * Requests shared by the check screens, covering finishing, caching and marking a check, reading
 * whether review is needed, listing reviewers and checking a password. Each model request returns
 * an Observable of the server's wrapped response, and the view methods carry the outcomes back to
 * the screen.
 */
package com.normeno.app.saas.contract.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckSaveBean
import com.normeno.app.saas.bean.check.CheckUserBean
import com.normeno.lib.base.IBaseView
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

/**
 * 盘点单的暂存、提交与审核
 */
interface BaseCheckContract {

    interface IBaseCheckModel {

        fun finishCheck(): Observable<BaseResponseBean<List<CheckDrugBean>>>

        fun pcCacheCheck(): Observable<BaseResponseBean<CheckSaveBean>>

        /**
         * id selects the check to mark, and the server answers with a Boolean.
         */
        fun setChecking(id: Int): Observable<BaseResponseBean<Boolean>>

        fun isCheckOrNot(): Observable<BaseResponseBean<String>>

        fun getCheckUserList(): Observable<BaseResponseBean<List<CheckUserBean>>>

        fun checkPassWord(employeeId: Int, passWord: String): Observable<BaseResponseBean<String>>
    }

    interface IBaseCheckView : IBaseView {

        /**
         * "1" 需要审核人审核，"0" 不需要
         */
        fun onCheckOrNotSuccess(data: String)

        fun onCheckUserListSuccess(checkUserBeanList: MutableList<CheckUserBean>)

        fun onCheckPassWordSuccess()

        fun onCheckPassWordFail()

        /**
         * 提交被拒：[uncheckList] 为阻止提交的商品，[msg] 为服务端说明
         */
        fun pcCommitFail(uncheckList: MutableList<CheckDrugBean>, msg: String)

        /**
         * msg is nullable, so a failed cache may arrive without a reason.
         */
        fun saveCacheFailReason(msg: String?)

        fun saveCacheSuccess()
    }
}
