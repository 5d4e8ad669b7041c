/*
 * Presenter for a paged search of purchase warehousing records and for looking up supplier
 * details. The view sets the search key and selected status and time indices, and `search` reads
 * them when it builds each request. `refresh` always asks for page 1, and `loadMore` asks for the
 * page after `currentPage`, which changes only when a search succeeds. The supplier lookup cancels
 * any earlier lookup, then writes the business scope onto the bean passed in.
 */
package com.normeno.app.saas.presenter.warehousing

import com.app.rxext.convert
import com.app.rxext.execute
import com.app.rxext.register
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingList
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingListModel
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingListView
import com.normeno.app.saas.warehousing.PurchaseWarehousingListModel
import com.normeno.app.saas.widget.popwindow.DateItem
import com.normeno.lib.base.BasePresenter
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 功能：查询入库列表
 */
class PurchaseWarehousingListPresenter : BasePresenter<IPurchaseWarehousingListModel, IPurchaseWarehousingListView>() {
    companion object {}

    override fun getModel(): IPurchaseWarehousingListModel = PurchaseWarehousingListModel()

    /**
     * Holds the latest list-search subscription, replaced by each call to `search`.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the current supplier lookup so the next call to `getSupplierInfo` can dispose it
     * first.
     */
    private var supplierInfoDisposable: Disposable? = null
    /**
     * 搜索条件
     */
    var searchKey = ""
    /**
     * 当前页码
     */
    private var currentPage = 1

    /**
     * Formats both ends of the date range, for example a start of 2024-03-01.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Positions 0 to 2 line up with the `selectStatusIndex` cases handled in `search`.
     */
    val mStatusPopDate: ArrayList<DateItem> by lazy {
        arrayListOf(
                DateItem("", true),
                DateItem("", false),
                DateItem("", false)
        )
    }

    /**
     * Positions 0 to 4 line up with the `selectTimeLimitIndex` cases handled in `search`.
     */
    val mTimePopDate: ArrayList<DateItem> by lazy {
        arrayListOf(
                DateItem("", true),
                DateItem("", false),
                DateItem("", false),
                DateItem("", false),
                DateItem("", false)
        )
    }

    /**
     * An index of 0, or any index without a case in `search`, sends an empty filter value.
     */
    var selectStatusIndex: Int = 0
    var selectTimeLimitIndex: Int = 0

    /**
     * Selects only the item at `checkIndex` and clears the rest, so an index out of range leaves
     * no item selected.
     */
    fun checkPopData(data: ArrayList<DateItem>, checkIndex: Int) {
        data.forEach { item ->
            item.isSelected = data.indexOf(item) == checkIndex
        }
    }

    fun loadMore() {
        // If `currentPage` is 3, this requests page 4, even when the previous load failed.
        search(currentPage + 1)
    }

    fun refresh() {
        search(1)
    }

    private fun search(page: Int) {
        // the previous request is only checked, not cancelled
        disposable?.isDisposed

        var startTime = ""
        var endTime = ""

        // Index 1 uses today for both bounds. Indices 2, 3 and 4 start 7, 30 and 180 days back and
        // end today. Any other index sends empty bounds.
        when (selectTimeLimitIndex) {
            1 -> {
                val instance = Calendar.getInstance()
                startTime = dateFormat.format(instance.time)
                endTime = startTime
            }

            2 -> {
                val instance = Calendar.getInstance()
                instance.add(Calendar.DAY_OF_MONTH, -7)
                startTime = dateFormat.format(instance.time)

                val now = Calendar.getInstance()
                endTime = dateFormat.format(now.time)
            }

            3 -> {
                val instance = Calendar.getInstance()
                instance.add(Calendar.DAY_OF_MONTH, -30)
                startTime = dateFormat.format(instance.time)

                val now = Calendar.getInstance()
                endTime = dateFormat.format(now.time)
            }

            4 -> {
                val instance = Calendar.getInstance()
                instance.add(Calendar.DAY_OF_MONTH, -180)
                startTime = dateFormat.format(instance.time)

                val now = Calendar.getInstance()
                endTime = dateFormat.format(now.time)
            }
        }

        var wmsStatus = ""

        // Indices other than 1 and 2 leave the status empty.
        when (selectStatusIndex) {
            1 -> {
                wmsStatus = "03"
            }

            2 -> {
                wmsStatus = "02"
            }
        }

        // The page size is fixed at 20 rows.
        disposable = mModel.searchList(searchKey, 20, page, startTime, endTime, wmsStatus)
                .convert()
                .execute({ response ->
                    currentPage = response.pageNum
                    // More rows are expected while the response is not the last page, and the last
                    // flag marks results that belong to page 1.
                    mIView.onSearchSuccess(response.list, !response.isLastPage, page == 1)
                }, { _, message -> mIView.onSearchFail(message ?: "") }, mIView)
                .register(mRxManager)
    }

    /**
     * 获取供应商详情
     */
    fun getSupplierInfo(bean: PurchaseWarehousingList) {
        // Disposing the earlier lookup keeps a late reply from overwriting a newer selection.
        supplierInfoDisposable?.run {
            dispose()
        }

        val supplierNo = bean.supplierNo
        // A null or empty supplier number reports an error with an empty message and sends no
        // request.
        if (supplierNo.isNullOrEmpty()) {
            mIView.showSupplierInfoError("")
            return
        }

        supplierInfoDisposable = mModel.getSuppliersByNo(supplierNo)
                .convert()
                .execute({ data ->
                    if (data.businessScope.isNullOrEmpty()) {
                        // An empty scope is reported as an error. Otherwise the caller's own bean
                        // is changed and then handed back to the view.
                        mIView.showSupplierInfoError("供应商经营范围为null")
                    } else {
                        bean.businessScope = data.businessScope
                        mIView.onGetSupplierInfo(bean)
                    }
                }, mIView).register(mRxManager)
    }
}
