/*
 * Shows a paged, filterable and searchable list of purchase warehousing records, and opens a
 * details screen for a new or tapped record. The presenter holds the filter state (search keyword,
 * selected status and time indexes, popup item lists) and loads the pages. It reports back through
 * onSearchSuccess, onSearchFail and onGetSupplierInfo. Filter, search, retry and RxBus events all
 * update presenter state and then call refresh(true), which clears the list before reloading. The
 * RxBus registration made in initView is released in onDestroy, and the showPhotograph flag from
 * the launching intent is passed to every details screen.
 */
package com.normeno.app.saas.ui.activity.warehousing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingList
import com.normeno.app.saas.contract.warehousing.IPurchaseWarehousingListView
import com.normeno.app.saas.presenter.warehousing.PurchaseWarehousingListPresenter
import com.normeno.app.saas.ui.adapter.warehousing.PurchaseWarehousingListAdapter
import com.normeno.app.saas.utils.DoubleClickUtils
import com.normeno.app.saas.utils.InputFilterUtils
import com.normeno.app.saas.widget.popwindow.DateItem
import com.normeno.app.saas.widget.popwindow.HomeDatePopup
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.rxbus.RxSubscribe
import com.normeno.lib.widgets.ListDividerDecoration
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar

import kotlinx.android.synthetic.main.activity_purchase_warehousing_list.*

import razerdp.basepopup.BasePopupWindow

/**
 * 采购入库页面列表
 */
class PurchaseWarehousingListActivity :
        BaseMVPCompatActivity<PurchaseWarehousingListPresenter>(), IPurchaseWarehousingListView {
    /**
     * Read in initTransferData and defaults to false when the extra is absent; it is forwarded
     * unchanged to each PurchaseWarehousingDetailsActivity.jumpTo call.
     */
    private var showPhotograph = false
    override fun initTransferData() {
        super.initTransferData()
        showPhotograph = intent.getBooleanExtra(SHOW_PHOTOGRAPH, false)
    }

    override fun initPresenter(): BasePresenter<*, *> = PurchaseWarehousingListPresenter()

    override fun getLayoutId() = R.layout.activity_purchase_warehousing_list

    override fun initView(savedInstanceState: Bundle?) {
        // The right-hand title action opens details with an empty PurchaseWarehousingDetails and
        // true, the same flag used after a supplier lookup for status "03" items.
        DefaultTitleBar.DefaultBuilder(this).setTitle("采购入库").setRightText("新增入库").setRightClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val details = PurchaseWarehousingDetails()
                PurchaseWarehousingDetailsActivity.jumpTo(mContext, true, details,showPhotograph)
            }
        }).build()
        // initRecyclerView must assign the lateinit adapter before refresh(true) calls
        // adapter.setNewData, or that call throws UninitializedPropertyAccessException.
        initTab()
        initSearchView()
        initRecyclerView()
        refresh(true)
        // Paired with unregister in onDestroy, so refreshListOnNeed gets events only while the
        // activity is alive.
        RxBus.getDefault().register(this)
    }

    private lateinit var adapter: PurchaseWarehousingListAdapter
    private fun initRecyclerView() {
        // Retry from the error state reloads from scratch, clearing rows and showing loading.
        mStatusLayout.setOnRetryListener { refresh(true) }
        mStatusLayout.setEmptyDrawable(R.drawable.bg_drug_empty)
        setRefreshLayout(mSmartRefreshLayout)
        // Pull-to-refresh calls the presenter directly without clearing the adapter, so old rows
        // stay visible until the first page replaces them in onSearchSuccess.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                mPresenter.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                mPresenter.loadMore()
            }
        })
        mSmartRefreshLayout.setEnableRefresh(true)
        //设置 RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        val listDivider = ListDividerDecoration(mContext)
        mRecyclerView.addItemDecoration(listDivider)
        adapter = PurchaseWarehousingListAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            if (DoubleClickUtils.isDoubleClick()) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position]
            // Status "03" items first show a loading indicator and ask the presenter for supplier
            // info. The result arrives in onGetSupplierInfo, which opens details with true. Any
            // other status opens details at once with false.
            if (item.status == "03") {//先查询供应商信息
                showLoading(null)
                mPresenter.getSupplierInfo(item)
            } else {
                PurchaseWarehousingDetailsActivity.jumpTo(this@PurchaseWarehousingListActivity, false, PurchaseWarehousingDetails.create(item),showPhotograph)
            }
        }
        mRecyclerView.adapter = adapter
    }

    private fun initTab() {
        // Labels come from the presenter's current indexes, so the tabs match the filters the next
        // request will use.
        initFilterTab(mStatusTab, mPresenter.selectStatusIndex)
        initFilterTab(mTimeLimitTab, mPresenter.selectTimeLimitIndex)

        //点击筛选tab展开筛选列表
        mStatusTab.setOnClickListener {
            showFilterPop(mStatusTab, mPresenter.mStatusPopDate)
        }
        mTimeLimitTab.setOnClickListener {
            showFilterPop(mTimeLimitTab, mPresenter.mTimePopDate)
        }
    }

    private fun initSearchView() {
        //editText监听事件
        search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //如果不为空显示 X 按钮
                if (TextUtils.isEmpty(search_et.text)) {
                    clear_iv.visibility = View.GONE
                } else {
                    clear_iv.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        search_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                //点击搜索按钮时按关键字刷新列表
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = search_et.text.toString()
                    mPresenter.searchKey = keyword.trim()
                    refresh(true)
                }
                return false
            }
        })

        // Clearing hides the X through the watcher but does not reload, and searchKey keeps the
        // old keyword until the next search action.
        clear_iv.setOnClickListener {
            search_et.setText("")
        }
        // Limits the field to 50 characters and a pattern of CJK ideographs, Latin letters and
        // digits.
        val inputFilters = InputFilterUtils.InputFilterBuilder().maxLength(50)
                .regex("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$")
                .build()
        search_et.filters = inputFilters
    }

    /**
     * 点击筛选tab，展开筛选列表
     */
    private fun showFilterPop(
            tab: View,
            items: List<DateItem>
    ) {
        // The tab is highlighted while its popup is open; the dismiss listener below restores the
        // grey text and down arrow.
        val title = tab.findViewById<TextView>(R.id.tv_name)
        val arrowsIcon = tab.findViewById<ImageView>(R.id.iv_icon)
        arrowsIcon.setImageResource(R.drawable.arrows_up_coloured)
        title.setTextColor(ContextCompat.getColor(mContext, R.color.color_007AFF))

        //弹出选择框
        // 创建展示的数据以及初始化数据
        val statusPop = HomeDatePopup(mContext, items)
        statusPop.setListener(object : HomeDatePopup.OnDateSelectedListener {
            override fun onItemClick(position: Int) {
                // The list is identified by comparing it with mStatusPopDate, and any other list
                // is treated as the time-range list. The chosen index is stored in the presenter
                // before the tab is relabeled and the list reloads.
                if (items == mPresenter.mStatusPopDate) {
                    mPresenter.selectStatusIndex = position
                    mPresenter.checkPopData(mPresenter.mStatusPopDate, position)
                    initFilterTab(mStatusTab, position)
                } else {
                    mPresenter.selectTimeLimitIndex = position
                    mPresenter.checkPopData(mPresenter.mTimePopDate, position)
                    initFilterTab(mTimeLimitTab, position)
                }
                refresh(true)
            }
        })

        statusPop.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                tab.findViewById<TextView>(R.id.tv_name)
                        .setTextColor(ContextCompat.getColor(
                                mContext,
                                R.color.text_color_666666
                        ))
                tab.findViewById<ImageView>(R.id.iv_icon)
                        .setImageResource(R.drawable.arrows_down_black)
            }
        })
        // The popup is anchored to the divider view.
        statusPop.showPopupWindow(divider)
    }

    /**
     * 刷新
     */
    private fun refresh(clear: Boolean) {
        // With clear set, rows are emptied and load-more stays disabled until a response reports
        // hasMore, so paging cannot start from a stale list.
        if (clear) {
            adapter.setNewData(null)
            mSmartRefreshLayout.setEnableLoadMore(false)
            mStatusLayout.showLoading()
        }
        mPresenter.refresh()
    }

    /**
     * 收到事件后刷新列表
     */
    @RxSubscribe(code = 3000)
    fun refreshListOnNeed() {
        refresh(true)
    }

    /**
     * 重置筛选tab样式并显示选中项名称
     */
    private fun initFilterTab(tab: View?, select: Int) {
        // A null tab is ignored. A tab that is neither filter tab gets its style reset but keeps
        // its label.
        if (tab != null) {
            val title = tab.findViewById<TextView>(R.id.tv_name)
            val arrowsIcon = tab.findViewById<ImageView>(R.id.iv_icon)
            arrowsIcon.setImageResource(R.drawable.arrows_down_black)
            title.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_666666))
            if (tab == mStatusTab) {
                // Index 0 shows the placeholder "状态" instead of an item label; for example, select
                // 2 shows mStatusPopDate[2].label.
                val statusName: String = if (select == 0) {
                    "状态"
                } else {
                    val item = mPresenter.mStatusPopDate[select]
                    item.label
                }
                title.text = statusName

            } else if (tab == mTimeLimitTab) {
                val statusName: String = if (select == 0) {
                    "时间范围"
                } else {
                    val item = mPresenter.mTimePopDate[select]
                    item.label
                }
                title.text = statusName
            }
        }
    }

    /**
     * 列表加载成功
     */
    override fun onSearchSuccess(
        list: List<PurchaseWarehousingList>,
        hasMore: Boolean,
        isFirstPage: Boolean
    ) {
        // The first page replaces the rows and later pages append.
        if (isFirstPage) {
            adapter.setList(list)
        } else {
            adapter.addData(list)
        }
        // The empty check runs after merging, so an empty later page still shows content when
        // earlier rows exist.
        if (adapter.data.size == 0) {
            mStatusLayout.showEmpty()
        } else {
            mStatusLayout.showContent()
        }
        // Both finish calls are made because either indicator may be active; hasMore then decides
        // whether paging stays enabled.
        mSmartRefreshLayout.finishRefresh()
        mSmartRefreshLayout.finishLoadMore()
        mSmartRefreshLayout.setEnableLoadMore(hasMore)
    }

    override fun onSearchFail(msg: String) {
        // The full error page appears only when nothing is shown; otherwise the existing rows stay
        // and the message is toasted.
        if (adapter.data.size == 0) {
            mStatusLayout.showError()
        } else {
            ToastUtils.showShort(msg)
        }
    }

    override fun onGetSupplierInfo(bean: PurchaseWarehousingList) {
        // Closes the loading indicator shown when a status "03" item was tapped.
        hideLoading()
        PurchaseWarehousingDetailsActivity.jumpTo(this, true, PurchaseWarehousingDetails.create(bean),showPhotograph)
    }

    override fun onDestroy() {
        RxBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * jumpTo stores the flag under SHOW_PHOTOGRAPH, which initTransferData reads back when the
     * activity starts.
     */
    companion object {
        private const val SHOW_PHOTOGRAPH = "SHOW_PHOTOGRAPH"

        fun jumpTo(context: Context, showPhotograph: Boolean) {
            val intent = Intent(context, PurchaseWarehousingListActivity::class.java)
            intent.putExtra(SHOW_PHOTOGRAPH,showPhotograph)
            context.startActivity(intent)
        }
    }
}
