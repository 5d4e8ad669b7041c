/*
 * Loads a location's stock page by page and passes each page to the view, while subclasses decide
 * how selection is restored, counted and saved. refreshData asks for page 1 and loadMoreData asks
 * for the page after the last one that loaded. The view gets the total, the list, whether it is
 * the last page and whether it is the first page. handleDrugList, updateSelected and saveSelected
 * only forward to the abstract hooks.
 */
package com.normeno.app.saas.presenter.check

import com.app.rxext.convert
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.contract.check.AddLocationCheckContract
import com.normeno.app.saas.model.check.AddLocationCheckModel
import com.normeno.lib.base.BasePresenter

/**
 * 盘点范围：分页加载货位库存；选中规则由子类决定（全部商品记排除项，部分商品记包含项）
 */
abstract class AddLocationCheckPresenter :
    BasePresenter<AddLocationCheckContract.ICheckDrugModel, AddLocationCheckContract.ICheckDrugView>() {

    companion object {
        /** 已加载到的页码；全选与部分选中切换 presenter 时沿用 */
        private var page = 1
    }

    override fun getModel(): AddLocationCheckContract.ICheckDrugModel {
        return AddLocationCheckModel.newInstance()
    }

    fun refreshData() {
        getLocationDrug(1)
    }

    fun loadMoreData() {
        getLocationDrug(page + 1)
    }

    private fun getLocationDrug(pageNum: Int) {
        register(execute(convert(mModel.getLocationDrug(pageNum)), {
            // page changes only on success, so a failed load-more asks for the same page again,
            // and a refresh resets it to 1 only once page 1 arrives.
            page = pageNum
            mIView.getLocationDrugSuc(it.total, it.list, it.isLastPage, pageNum == 1)
        }, { _, _ -> }, mIView), mRxManager)
    }

    fun handleDrugList(list: List<CheckDrugBean>, isFirst: Boolean) {
        initStockData(list, isFirst)
    }

    fun updateSelected(list: List<CheckDrugBean>) {
        setItemClick(list)
    }

    fun saveSelected(list: List<CheckDrugBean>) {
        setOkClick(list)
    }

    /** 按已记录的商品恢复本页的选中状态 */
    abstract fun initStockData(list: List<CheckDrugBean>, first: Boolean)

    /** 点选后重新统计选中数 */
    abstract fun setItemClick(list: List<CheckDrugBean>)

    /** 确定：把选中结果写入记录 */
    abstract fun setOkClick(list: List<CheckDrugBean>)
}
