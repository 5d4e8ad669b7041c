/*
 * Loads a check plan's checked and unchecked drug lists page by page into the shared
 * CheckDrugManager cache and tells the view after each page. Each list has its own page counter. A
 * successful response moves that counter forward, so repeated getCheckData calls fetch the
 * following pages. initData and getCheckFirstData reset a counter to 1 first. mCheckListBean must
 * be assigned before any load, because it supplies pref and inventoryType.
 */
package com.normeno.app.saas.presenter.check

import com.app.rxext.convert
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.contract.check.CheckPlanContract
import com.normeno.app.saas.model.check.CheckPlanModel
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager
import com.normeno.lib.data.protocol.BasePageResp

class CheckPlanPresenter :
    BaseCheckDrugPresenter<CheckPlanContract.ICheckPlanModel, CheckPlanContract.ICheckPlanView>() {

    /**
     * Each request asks for up to 200 rows, for either list.
     */
    val pageSize = 200
    var checkPage = 1
    var unCheckPage = 1

    /**
     * Being lateinit, reading it before assignment throws, so set it before initData or
     * getCheckData.
     */
    lateinit var mCheckListBean: CheckListBean


     /**
      * Both counters restart at 1, so both responses go through CheckDrugManager.init instead of
      * add.
      */
     fun initData(){
         checkPage = 1
         unCheckPage = 1
         getCheckData(false)
         getCheckData(true)
     }

    override fun getModel(): CheckPlanModel {
        return CheckPlanModel.newInstance()
    }

    /**
      * 获取检查计划列表数据
     */
    fun getCheckFirstData(isCheck:Boolean){
        if (isCheck) {
            //已检查
            checkPage = 1
        } else {
            //未检查
            unCheckPage = 1
        }
        getCheckData(isCheck)
    }

    /**
     * 获取检查计划列表数据
     */
    fun getCheckData(isCheck:Boolean){
        //isCheck:是否已检查 1：是 0：否
        val pageNo: Int = if (isCheck) {
            //已检查
            checkPage
        } else {
            //未检查
            unCheckPage
        }
        // pageNo is read before the request. The success handler tests this captured value, not
        // the counter, which may have moved since.
        val observable = convert(
            mModel.getCheckData(
                mCheckListBean.pref,
                mCheckListBean.inventoryType,
                pageNo,
                if (isCheck) 1 else 0,
                pageSize
            )
        )

        val disposable = execute(
            observable,
            { t: BasePageResp<CheckDrugBean> ->
                //after onSucceed will call this function
                if (pageNo == 1) {
                    //第一页时已检查和未检查都缓存重置
                    CheckDrugManager.instance.init(mCheckListBean, t.list,isCheck)
                } else {
                    CheckDrugManager.instance.add(t.list, isCheck)
                }
                if (isCheck) {
                    //已检查
                    CheckDrugManager.instance.checkTotal = t.total
                } else {
                    //未检查
                    CheckDrugManager.instance.unCheckTotal = t.total

                }

                // The counter only moves on success. If unCheckPage is 2 and page 2 fails, the
                // next call asks for page 2 again.
                addPage(isCheck)
                // A false isLastPage gives true here, telling the view that more pages remain.
                mIView.onGetCheckData(!t.isLastPage, pageNo, isCheck)
            }, { _, _ ->
                //after onError will call this function
                mIView.onGetCheckDataFail()
            },mIView
        )

        disposable.register(mRxManager)
    }

    private fun addPage(isCheck: Boolean) {
        if (isCheck) {
            //已检查
            checkPage++
        } else {
            //未检查
            unCheckPage++
        }
    }


    companion object {
        fun newInstance(): CheckPlanPresenter {
            return CheckPlanPresenter()
        }
    }

}
