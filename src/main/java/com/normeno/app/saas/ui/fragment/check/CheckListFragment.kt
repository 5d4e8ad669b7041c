/*
 * Shows a list of check records with pull-to-refresh and paging, narrowed by four integer
 * selections: status and time come from two dropdown tabs, and mode and type come only from a
 * filter screen. Any change to a selection calls loadData, which clears the adapter, shows the
 * loading state and asks the presenter for page 1 and the totals. The presenter answers through
 * onGetCheckList and onGetTotal. Two RxBus event codes also trigger a refresh, so the fragment
 * registers in initUI and unregisters in onDestroy.
 */
package com.normeno.app.saas.ui.fragment.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.rxext.getColor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.contract.check.CheckListContract
import com.normeno.app.saas.presenter.check.CheckListPresenter
import com.normeno.app.saas.ui.activity.check.CheckFilterActivity
import com.normeno.app.saas.ui.activity.check.CheckPlanActivity
import com.normeno.app.saas.ui.adapter.check.CheckListAdapter
import com.normeno.app.saas.widget.popwindow.HomeDatePopup
import com.normeno.app.saas.widget.popwindow.DateItem
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.fragment.BaseMvpFragment
import com.normeno.lib.log.DensityUtils
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.rxbus.Subscribe
import com.normeno.lib.widgets.ListDividerDecoration
import kotlinx.android.synthetic.main.fragment_check_list.*
import razerdp.basepopup.BasePopupWindow

class CheckListFragment : BaseMvpFragment<CheckListPresenter>(), CheckListContract.ICheckListView {

    companion object {
        val REQUEST_CODE_FILTER = 0x01
    }

    private lateinit var mCheckListAdapter: CheckListAdapter

    /**
     * Each selection is an index into its option list, and 0 means no filter; reloadTab shows a
     * placeholder label for 0.
     */
    private var mSelectStatus = 0 //状态
    private var mSelectMode = 0 //模式
    private var mSelectType = 0 //类型
    private var mSelectTime = 0 //时间


    //状态数据
    private val mStatusPopDate: ArrayList<DateItem> by lazy {
        // Positions must match mSelectStatus values, with index 0 as "全部".
        arrayListOf(DateItem("全部", true), DateItem("未开始", false), DateItem("已完成", false), DateItem("进行中", false))
    }

    //时间数据
    private val mTimePopDate: ArrayList<DateItem> by lazy {
        // The initial isSelected flags do not matter, because resetPopData rewrites every flag
        // from mSelectTime before each showing.
        arrayListOf(DateItem("全部", true), DateItem("当天", false), DateItem("近一周", false), DateItem("近一月", true), DateItem("近半年", false))
    }

    /**
     * Both counts are formatted as strings into one line. The popup tabs and the filter screen
     * reload the totals together with the list, but pull-to-refresh and bus events only ask the
     * presenter to refresh.
     */
    override fun onGetTotal(totalInventoryPlanningNum: Int, totalInventoryLineNum: Int) {
        mCountTv.text =
            String.format(
                "盘点单数：%s        盘点商品数：%s",
                totalInventoryPlanningNum.toString(),
                totalInventoryLineNum.toString()
            )
    }

    override fun initUI(view: View?, savedInstanceState: Bundle?) {

        // Shows zero totals until the presenter reports real counts.
        onGetTotal(0, 0)
        mFilterTab.findViewById<TextView>(R.id.tv_name).text = getString(R.string.filter)

        // Resizes the shared tab icon to 14 by 14.9 dp before setting the filter drawable. This
        // only works if the view already has layout params.
        mFilterTab.findViewById<ImageView>(R.id.iv_icon).apply {
            val params = layoutParams
            params?.height = DensityUtils.dp2px(14.9f)
            params?.width = DensityUtils.dp2px(14f)
            layoutParams = params
            setImageResource((R.drawable.ic_filter))
        }


        // The current selections are sent along so the filter screen opens with them, and
        // onActivityResult reads the same four keys back.
        mFilterTab.setOnClickListener {
            val intent = Intent(requireContext(), CheckFilterActivity::class.java)
            intent.putExtra("status", mSelectStatus)
            intent.putExtra("mode", mSelectMode)
            intent.putExtra("type", mSelectType)
            intent.putExtra("time", mSelectTime)
            startActivityForResult(intent, REQUEST_CODE_FILTER)
        }

        // Sets the initial labels, which are placeholders because every selection starts at 0.
        reloadTab(mStatusTab)

        reloadTab(mTimeTab)

        mStatusTab.setOnClickListener {

            // Marks only the current index as selected before the popup is built from this list.
            resetPopData(mStatusPopDate, mSelectStatus)
            showPopup(mStatusTab, mStatusPopDate)
        }

        mTimeTab.setOnClickListener {

            resetPopData(mTimePopDate, mSelectTime)

            showPopup(mTimeTab, mTimePopDate)
        }
        initRecyclerView()

        initRefresh()
        // Enables the @Subscribe handlers below. It is paired with the unregister in onDestroy.
        RxBus.getDefault().register(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_check_list
    }

    override fun initPresenter(): BasePresenter<*, *> {
        return CheckListPresenter.newInstance()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying data from the filter request is applied. Any missing extra
        // falls back to 0, which means no filter.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_FILTER) {

            mSelectStatus = data.getIntExtra("status", 0)
            mSelectMode = data.getIntExtra("mode", 0)
            mSelectType = data.getIntExtra("type", 0)
            mSelectTime = data.getIntExtra("time", 0)
            reloadTab(mStatusTab)
            reloadTab(mTimeTab)
            loadData()
        }
    }

    override fun onGetCheckListFail() {

        // A failure while items are already shown, such as a failed load-more, keeps the list and
        // shows no error page.
        if (mCheckListAdapter.itemCount == 0) {
            mStatusLayout.showError()
        }
    }

    /**
     * isFirst replaces the whole list; otherwise the page is appended to the existing items.
     */
    override fun onGetCheckList(list: List<CheckListBean>, hasMore: Boolean, isFirst: Boolean) {
        if (isFirst) {
            mCheckListAdapter.setNewData(list.toMutableList<Any>())
        } else {
            mCheckListAdapter.addData(list)
            mCheckListAdapter.notifyDataSetChanged()
        }

        if (mCheckListAdapter.itemCount > 0) {
            mStatusLayout.showContent()
        } else {
            mStatusLayout.showEmpty()
        }
        // Load-more stays enabled only while the presenter reports more pages.
        mSmartRefreshLayout.setEnableLoadMore(hasMore)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    /**
     * Codes 1000 and 1009 do the same thing: scroll to the top and ask the presenter to refresh.
     */
    @Subscribe(code = 1000)
    fun refreshData() {
        mCheckListRv?.layoutManager?.scrollToPosition(0)
        mPresenter.refresh()
    }

    @Subscribe(code = 1009)
    fun refresh() {
        mCheckListRv?.layoutManager?.scrollToPosition(0)
        mPresenter.refresh()
    }

    /*****************************************************************************************
     ***************************************private****************************************
     */

    private fun initRefresh() {

        setRefreshLayout(mSmartRefreshLayout)

        // Load-more stays off until the first result reports hasMore.
        mSmartRefreshLayout.setEnableLoadMore(false)

        mSmartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCheckListRv?.layoutManager?.scrollToPosition(0)
                mPresenter.refresh()
            }
        })

        mSmartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadMore()
            }
        })


        // Retry from the error or empty state reloads with the current selections.
        mStatusLayout.setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadData()
            }

        })

        // Starts the first load by triggering the refresh listener above.
        mSmartRefreshLayout.autoRefresh()
    }


    private fun initRecyclerView() {
        mCheckListAdapter = CheckListAdapter()
        // Every adapter item is expected to be a CheckListBean. It is passed whole to the plan
        // screen under "data".
        mCheckListAdapter.setOnItemClickListener { _, _, position ->
            val data: CheckListBean = mCheckListAdapter.getItem(position) as CheckListBean
            val intent = Intent(requireContext(), CheckPlanActivity::class.java)
            intent.putExtra("data", data)
            startActivity(intent)
        }


        // Adds a transparent 10 dp gap between items. Drawing the last divider also leaves the gap
        // below the final item.
        val mItemDecoration =
            ListDividerDecoration(
                requireContext(),
                DensityUtils.dp2px(10f)
            )
        mItemDecoration.setDrawLastDivider(true)

        mItemDecoration.setDividerColor(R.color.transparent)
        mCheckListRv.addItemDecoration(mItemDecoration)


        mCheckListRv.layoutManager = LinearLayoutManager(requireContext())

        mCheckListRv.adapter = mCheckListAdapter
    }

    /**
     * Finds each item's position with indexOf. For example, target 2 selects only the third item
     * and clears all others.
     */
    private fun resetPopData(popData: ArrayList<DateItem>, target: Int) {
        popData.forEach {
            it.isSelected = (popData.indexOf(it) == target)
        }
    }

    /**
     * Highlights the tab while its popup is open, and the dismiss listener restores it. The popup
     * is anchored below the divider view.
     */
    private fun showPopup(tab: View, popDates: ArrayList<DateItem>) {
        val tvName = tab.findViewById<TextView>(R.id.tv_name)
        val ivIcon = tab.findViewById<ImageView>(R.id.iv_icon)
        ivIcon.setImageResource(R.drawable.arrows_up_coloured)
        tvName.setTextColor(getColor(R.color.color_007AFF))


        val homeDatePopup = HomeDatePopup(requireContext(), popDates)
        homeDatePopup.setListener(object : HomeDatePopup.OnDateSelectedListener {
            override fun onItemClick(position: Int) {
                // Chooses which selection to update by comparing the list with the status list;
                // any other list is treated as the time list.
                if (popDates == mStatusPopDate) {
                    mSelectStatus = position
                    reloadTab(mStatusTab)
                } else {
                    mSelectTime = position
                    reloadTab(mTimeTab)
                }
                loadData()
            }
        })

        homeDatePopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                tvName.setTextColor(this@CheckListFragment.getColor(R.color.text_color_666666))
                ivIcon.setImageResource(R.drawable.arrows_down_black)
            }
        })
        homeDatePopup.showPopupWindow(divider)
    }


    /**
     * Clears the items directly, without a notify call, before the loading state covers the list.
     * Paging restarts at page 1.
     */
    private fun loadData() {
        mCheckListAdapter.data.clear()
        mStatusLayout.showLoading()
        mPresenter.getCheckList(
            1,
            mSelectStatus,
            mSelectMode,
            mSelectType,
            mSelectTime
        )

        // Totals use the same four selections so the count line matches the list.
        mPresenter.getTotal(
            mSelectStatus,
            mSelectMode,
            mSelectType,
            mSelectTime
        )
    }


    /**
     * Resets the arrow and text colour on any tab, but changes the label only for the status and
     * time tabs. For example, mSelectTime 2 shows "近一周", while 0 shows "时间范围".
     */
    private fun reloadTab(tab: View) {
        val tvName = tab.findViewById<TextView>(R.id.tv_name)
        val ivIcon = tab.findViewById<ImageView>(R.id.iv_icon)

        ivIcon.setImageResource(R.drawable.arrows_down_black)
        tvName.setTextColor(getColor(R.color.text_color_666666))

        when {
            tab == mStatusTab -> {
                tvName.text = if (mSelectStatus == 0) "状态" else mStatusPopDate[mSelectStatus].label
            }
            tab == mTimeTab -> {
                tvName.text = if (mSelectTime == 0) "时间范围" else mTimePopDate[mSelectTime].label
            }
        }
    }
}
