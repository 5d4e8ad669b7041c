/*
 * Loads the paged check-plan list and its totals. getCheckList requests pages of 20 through the
 * model. On success it stores the filter indices and the returned page number, which refresh and
 * loadMore reuse. getTotal fetches the plan and line totals separately. Each request is registered
 * with mRxManager, and results or failures are passed to mIView.
 */
package com.normeno.app.saas.presenter.check

import com.app.rxext.convert
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.contract.check.CheckListContract.ICheckListModel
import com.normeno.app.saas.contract.check.CheckListContract.ICheckListView
import com.normeno.app.saas.model.check.CheckListModel
import com.normeno.lib.base.BasePresenter

class CheckListPresenter :
    BasePresenter<ICheckListModel, ICheckListView>() {
    /**
     * 状态INDEX
     */
    private var mStatusIndex:Int = 0

    /**
     * 盘点方式INDEX
     */
    private var mModeIndex:Int = 0

    /**
     * 盘点类型INDEX
     */
    private var mTypeIndex:Int = 0

    /**
     * 时间INDEX
     */
    private var mTimeIndex:Int = 0

    /**
     * Page number from the last successful list response; loadMore requests the next one.
     */
    private var mCurrentPage: Int = 1


    override fun getModel(): CheckListModel {
        return CheckListModel.newInstance()
    }

    /**
     * The filter indices are saved only in the success callback, so after a failed request refresh
     * and loadMore keep the previous filters.
     */
    fun getCheckList(page:Int, status:Int, mode:Int, type:Int, time:Int) {
        mModel?.run {
            getCheckList(20, page, status, mode, type, time)
                    ?.convert()
                    ?.execute({
                        mStatusIndex = status
                        mModeIndex = mode
                        mTypeIndex = type
                        mTimeIndex = time
                        mCurrentPage = it.pageNum
                        val list = it.getList()
                        // The second argument is true while more pages remain, and the third is
                        // true only for page 1 requests.
                        mIView.onGetCheckList(list, !it.isLastPage, page==1)
                    }, { _, _ ->
                        mIView.onGetCheckListFail()
                    }, mIView)?.register(mRxManager)

        }
    }

    /**
     * Reloads page 1 and the totals with the last successful filters; before any success all
     * indices are 0.
     */
    fun refresh(){
        getCheckList(1,mStatusIndex, mModeIndex, mTypeIndex, mTimeIndex)
        getTotal(mStatusIndex, mModeIndex, mTypeIndex, mTimeIndex)
    }

    fun getTotal(status:Int, mode:Int, type:Int, time:Int) {
        mModel?.run {
            getTotal(status, mode, type, time)
                    ?.convert()
                    ?.execute({
                        mIView.onGetTotal(it.totalInventoryPlanningNum,it.totalInventoryLineNum)
                    }, mIView)?.register(mRxManager)
        }
    }


    companion object {
        fun newInstance(): CheckListPresenter {
            return CheckListPresenter()
        }
    }

    /**
     * After page 3 has loaded, mCurrentPage is 3, so this requests page 4 with the stored filters.
     */
    fun loadMore() {
        getCheckList(mCurrentPage+1, mStatusIndex, mModeIndex, mTypeIndex, mTimeIndex)
    }
}
