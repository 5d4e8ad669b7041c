/*
 * Drives the stock-check screen. Each method sends a model request through `convert`/`execute`,
 * sends the outcome to view callbacks, and often posts a numeric event on RxBus. The methods share
 * two singletons: `CreateCheckManager.pref`, where null means no sheet has been saved yet, and
 * `CheckDrugManager`, which holds the loaded check data and cache. `appCache` or `cacheFirst` must
 * succeed and set `pref` before `create` runs, and `CheckDrugManager.data` must be set before
 * `getCheckData` runs.
 */
package com.normeno.app.saas.presenter.check

import com.app.rxext.convert
import com.app.rxext.convertBean
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.contract.check.CheckDrugContract
import com.normeno.app.saas.model.check.CheckDrugModel
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.rxbus.RxBus

/***
 * 备货核对
 */
class CheckDrugPresenter : BaseCheckDrugPresenter<CheckDrugContract.ICheckDrugModel, CheckDrugContract.ICheckDrugView>(){

    /**
     * Lets only one first-time save run while `pref` is still null; it is set in `appCache`'s
     * null-pref branch and cleared in the `cacheFirst` and `appCache` callbacks.
     */
    private var mCaching = false
    protected override fun getModel(): CheckDrugModel {
        return CheckDrugModel.newInstance()
    }

    companion object {
        //---------------------------暴露方法-------------------------------

        fun newInstance() = CheckDrugPresenter()

    }

    fun create(list: ArrayList<CheckDrugBean>,mode:Int){
        // Reads `pref` with `!!`, so this throws unless an earlier save has stored a `pref`.
        convertBean(mIModel.create( CreateCheckManager.getInstance().pref!!))?.let { observable ->
            execute(
                    observable
                    , { responseBean ->
                if(responseBean.result.isEmpty()){
                    ToastUtils.showShort("创建成功")
                    RxBus.getInstance().post(1000)
                }else{
                    mIView?.pcCommitFail(responseBean.result.toMutableList(),responseBean.msg)
                }
            }, { _, _ ->
                mIView?.onCreateFail()
            },mIView)
        }
    }

    fun cacheFirst(isSilence: Boolean, fromeSystemOperation: Boolean){
        execute(
                convert(mIModel.appCacheCheck(  ))
                , { result ->
            if( CreateCheckManager.getInstance().pref == null ){
                if(fromeSystemOperation){
                    AnalyticsUtils.trackEvent("num_Scancheck_sheet")//扫码保存备货单次数
                }else{
                    AnalyticsUtils.trackEvent("num_mobileCheck_sheet")//手动添加保存备货单次数
                }
            }
            // Stores the returned `planningPref` before clearing the cache, so later `create` and
            // `appCache` calls see that a sheet exists.
            CreateCheckManager.getInstance().pref = result.planningPref
            CreateCheckManager.getInstance().clearCache()
            mCaching = false
            RxBus.getInstance().post(1009)
            // A silent call stops after posting 1009; otherwise `refreshData` reloads.
            if (!isSilence) refreshData()
        }, { ex,msg ->
            if(handleError(ex,msg)){
                mIView.onGetCheckFail()
            }
        },mIView,true)
    }

    /**
     * 暂存后进入提交
     */
    fun cacheAndRefresh(fromeSystemOperation: Boolean) {
        // Same as `cacheFirst` with `isSilence` false, so a successful save always ends in
        // `refreshData`.
        cacheFirst(false, fromeSystemOperation)
    }

    fun pcCacheFirst(){
        execute(
                convert(mIModel.pcCacheCheck( ))
                , { result ->
            CheckDrugManager.getInstance().clearCache()
            RxBus.getInstance().post(1009)
            refreshData()
        }, { ex,msg ->
            RxBus.getInstance().post(1009)
            if(handleError(ex,msg)){
                mIView.onGetCheckFail()
            }
        },mIView,true)
    }
    /**
     * 获取核对数据
     */
    fun getCheckData(checkedTab : Boolean) {
        register(execute(
                convert(mIModel.getCheckData(CheckDrugManager.getInstance().data!!.pref, CheckDrugManager.getInstance().data!!.inventoryType ,1,if(checkedTab) 1 else 0,200))
                , { pageBean ->
            CheckDrugManager.getInstance().add(pageBean.list,checkedTab)
            mIView.onGetDrugBean()
        }, { ex,msg ->
            mIView.onGetCheckFail()
        },mIView),mRxManager)
    }

    /**
     * 暂存数据
     * isSilence 是否请求后不弹出暂存成功
     */
    fun appCache(isSilence:Boolean,fromeSystemOperation:Boolean){
        // With no `pref`, only one save can be in flight. A second non-silent call gets
        // `onGetCheckFail` and a toast, and a second silent call is dropped.
        if(CreateCheckManager.getInstance().pref == null){
            if(!mCaching){
                mCaching = true
                register(execute(
                        convert(mIModel.appCacheCheck())
                        , { cacheBean->
                    if( CreateCheckManager.getInstance().pref == null) {
                        if(fromeSystemOperation){
                            AnalyticsUtils.trackEvent("num_Scancheck_sheet")//扫码保存备货单次数
                        }else{
                            AnalyticsUtils.trackEvent("num_mobileCheck_sheet")//手动添加保存备货单次数
                        }
                    }
                    mCaching = false
                    CreateCheckManager.getInstance().pref = cacheBean.planningPref //新建暂存接口返回数据后写入 pref
                    CreateCheckManager.getInstance().clearCache()  //清除缓存
                    // `isSilence` suppresses only the toast; `saveCacheSuccess` and the 1009 event
                    // still happen.
                    if(!isSilence)ToastUtils.showShort("暂存成功")
                    RxBus.getInstance().post(1009)
                    mIView.saveCacheSuccess()
                }, { ex ,msg->
                    if(handleError(ex,msg)){
                        mIView.onGetCheckFail()
                    }
                    mCaching = false
                },mIView),mRxManager)
            }else if(!isSilence){
                mIView.onGetCheckFail()
                ToastUtils.showShort("您有正在暫存中的数据，请稍后尝试")
            }
        }else{
            // Once `pref` exists, each call sends a request with no in-flight check.
            register(execute(
                    convert(mIModel.appCacheCheck())
                    , { cacheBean->
                if( CreateCheckManager.getInstance().pref == null ) {
                    if(fromeSystemOperation){
                        AnalyticsUtils.trackEvent("num_Scancheck_sheet")//扫码保存备货单次数
                    }else{
                        AnalyticsUtils.trackEvent("num_mobileCheck_sheet")//手动添加保存备货单次数
                    }
                }
                CreateCheckManager.getInstance().pref = cacheBean.planningPref //新建暂存接口返回数据后写入 pref
                CreateCheckManager.getInstance().clearCache()  //清除缓存
                if(!isSilence)ToastUtils.showShort("暂存成功")
                RxBus.getInstance().post(1009)
                mIView.saveCacheSuccess()
            }, { ex ,msg->
                if(handleError(ex,msg)){
                    mIView.onGetCheckFail()
                }
                mCaching = false
            },mIView),mRxManager)
        }

    }

    fun pcCacheAndRequestNext(){
        register(execute(
                convert(mIModel.pcCacheCheck())
                , { cacheBean->
            CheckDrugManager.getInstance().clearCache()  //清除缓存
            // After the cache is cleared, data for the unchecked tab (`checkedTab` false) is
            // loaded again.
            getCheckData(false)
            RxBus.getInstance().post(1009)
        }, { ex ,msg->
            if(handleError(ex,msg)){
                mIView.onGetCheckFail()
            }
        },mIView),mRxManager)
    }

    /**
     * 根据 pref 获取数据
     */
    fun getPrefItem( pref :String ){
        register(execute(
                convert(mIModel.getPrefItem(pref))
                , { data->
            mIView.onItemSuccess(data)
        }, { _, _ -> },mIView),mRxManager)
    }

}
