/*
 * Runs drug searches for the view and picks the model query from mSearchType. mCheckMode and
 * mPlanningPref go to every query. searchApp and searchPC differ only in which model methods they
 * call. Each new search first disposes the previous one, so only the latest result reaches
 * onSearchResult.
 */
package com.normeno.app.saas.presenter.check

import com.app.rxext.convert
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.contract.check.DrugSearchContract
import com.normeno.app.saas.model.check.DrugSearchModel
import com.normeno.lib.base.BasePresenter
import io.reactivex.disposables.Disposable

class DrugSearchPresenter:BasePresenter<DrugSearchContract.IDrugSearchModel,DrugSearchContract.IDrugSearchView>(){
    private var disposable: Disposable? = null
    //public: 1药品名称,2本品名称
    var mSearchType: Int = 0
    // 计划盘点pref
    var mPlanningPref: String? = null
    //checkMode点:  1 标准盘点；2 连续盘点；
    var mCheckMode:Int = 0

    private val mPageSize = 20
    private var mPageNum = 1
    private var mKeyWord = ""

    companion object {
        fun newInstance(): DrugSearchPresenter {
            return DrugSearchPresenter()
        }
    }

    override fun getModel(): DrugSearchModel {
        return DrugSearchModel.newInstance()
    }

    /**
     * This is internal so that the callback classes in this package can reach mIView.
     */
    internal fun getView(): DrugSearchContract.IDrugSearchView {
        return mIView
    }


    fun searchApp(keyword: String,pageNum:Int){
        // Disposing here stops a slower, older search from delivering its result after a newer
        // keyword.
        disposable?.dispose()
        // An mSearchType other than 1 or 2 gives null, and the method returns without a request.
        // The old search is already disposed by then.
        val observable= when (mSearchType){
            1 ->mModel.searchByProductName(keyword,mCheckMode,mPlanningPref)
            2 ->mModel.searchByProductAPPName(keyword,mCheckMode,mPlanningPref)
            else-> {null}
        }?:return
        val ob = convert(observable)
        disposable = execute(ob,{
            // The keyword is kept only once a search succeeds.
            mKeyWord = keyword
            // pageNum is not sent to the model. It only sets this flag, so pageNum 2 gives true.
            mIView.onSearchResult(it,pageNum!=1 )
        },DrugSearchErrorHandler(this),mIView)

        disposable?.let { it.register(mRxManager) }
    }

    fun searchPC(keyword: String,pageNum:Int){
        disposable?.dispose()
        val observable= when (mSearchType){
            1 ->mModel.searchByProductCode(keyword,mCheckMode,mPlanningPref)
            2 ->mModel.searchByProductAppCode(keyword,mCheckMode,mPlanningPref)
            else-> {null}
        }?:return
        val ob = convert(observable)
        disposable = execute(ob,{
            mKeyWord = keyword
            mIView.onSearchResult(it,pageNum!=1 )
        },DrugSearchErrorHandler(this),mIView)

        disposable?.let { it.register(mRxManager) }
    }
}
