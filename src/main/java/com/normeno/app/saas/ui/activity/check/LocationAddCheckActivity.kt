/*
 * Shows a paged list of check items that the user can select one by one or all at once, then
 * confirms the selection back to the calling screen. Selection counts and the grand total live in
 * the shared CheckStateManager, which the presenter, the header checkbox and the confirm button
 * all read. Loading starts when the refresh layout auto-refreshes. The presenter answers through
 * getLocationDrugSuc, which hands each page to the presenter and then fills the adapter. The
 * active presenter is swapped at runtime between the All and Part singletons as select-all
 * changes, and each swap re-attaches this view.
 */
package com.normeno.app.saas.ui.activity.check

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.contract.check.AddLocationCheckContract
import com.normeno.app.saas.presenter.check.AddLocationCheckPresenter
import com.normeno.app.saas.presenter.check.AllAddLocationCheckPresenter
import com.normeno.app.saas.presenter.check.PartAddLocationCheckPresenter
import com.normeno.app.saas.ui.adapter.check.AddCheckAdapter
import com.normeno.app.saas.utils.checkdrug.CheckStateManager
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import com.normeno.lib.widgets.roundview.RoundTextView
import com.normeno.lib.widgets.statusview.StatusViewLayout

class LocationAddCheckActivity :
    BaseMVPCompatActivity<AddLocationCheckPresenter>(), AddLocationCheckContract.ICheckDrugView {

    override fun initPresenter(): BasePresenter<*, *> {
        // The starting presenter depends on CheckStateManager.checkType, where 1 means the All
        // variant. Later swaps use the getInstance singletons rather than new objects.
        return if (CheckStateManager.checkType == 1) AllAddLocationCheckPresenter() else PartAddLocationCheckPresenter()
    }

    private var navigationBarBuilder: DefaultTitleBar? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_location_add_check
    }

    override fun initView(savedInstanceState: Bundle?) {
        initRvView()
        initRefresh()
        addListener()
        setOkDefault()
    }

    private fun setOkDefault() {
        val selectCheckOk = findViewById<RoundTextView>(R.id.select_check_ok)
        // Starts in the same state setCheckTotal produces for a zero count: the label reads zero,
        // the button is disabled and the background is grey.
        selectCheckOk.text = "确定（0）"
        selectCheckOk.isEnabled = false
        val delegate = selectCheckOk.delegate
        delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_C6CAD4)
    }

    private fun initRvView() {
        val recyclerView = findViewById<RecyclerView>(R.id.add_check_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        addCheckAdapter = AddCheckAdapter(CheckStateManager.inventoryType)
        recyclerView.adapter = addCheckAdapter
        addCheckAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Flips only the tapped item's flag and redraws only that row. updateCheckAll then
                // recomputes the header state and the count label from the whole list.
                addCheckAdapter?.data?.get(position)?.isSelected =
                    !addCheckAdapter?.data?.get(position)?.isSelected!!
                addCheckAdapter?.notifyItemChanged(position)

                updateCheckAll()
            }
        })
        findViewById<StatusViewLayout>(R.id.statusLayout)?.setOnRetryListener {
            presenter.refreshData()
        }
    }

    private fun updateCheckAll() {
        // The presenter receives the full adapter list first, so the comparison below uses
        // whatever counts it has recorded in CheckStateManager.
        presenter.updateSelected(addCheckAdapter?.data!!)
        findViewById<AppCompatCheckBox>(R.id.item_store_cb)?.isChecked =
            CheckStateManager.checkSelectTotal ==
            CheckStateManager.total
        // Everything selected: switch to the "select all" presenter
        if (CheckStateManager.checkSelectTotal ==
            CheckStateManager.total
        ) {
            presenter = AllAddLocationCheckPresenter.getInstance()
            // The singleton must be re-attached to this activity so its callbacks reach this
            // screen.
            presenter.attachView(this)
        }
        setCheckTotal()
    }

    private fun initRefresh() {
        setRefreshLayout(findViewById(R.id.mSmartRefreshLayout))
        //刷新
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Jumps back to the top before reloading, because the first page replaces the
                // whole list.
                findViewById<RecyclerView>(R.id.add_check_rv)?.layoutManager?.scrollToPosition(0)
                presenter.refreshData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMoreData()
            }
        })
        val footer = ClassicsFooter(this)
        footer.setBackgroundResource(android.R.color.transparent)
        footer.setSpinnerStyle(SpinnerStyle.Scale)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setRefreshFooter(footer)
        // Triggers the refresh listener above, so the very first load goes through the same
        // refreshData path as a pull-to-refresh.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
    }

    private fun addListener() {
        findViewById<LinearLayout>(R.id.select_ll)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val checkBox = findViewById<AppCompatCheckBox>(R.id.item_store_cb)
                // The click lands on the surrounding row, so the checkbox state is flipped by hand
                // and then read to decide which direction to go.
                checkBox.isChecked = !checkBox.isChecked
                if (checkBox.isChecked) {
                    presenter =
                        AllAddLocationCheckPresenter.getInstance()
                    presenter.attachView(this@LocationAddCheckActivity)

                    // Marks every item currently loaded in the adapter. Pages not yet fetched are
                    // not touched here.
                    setCheck(true)

                } else {
                    presenter =
                        PartAddLocationCheckPresenter.getInstance()
                    presenter.attachView(this@LocationAddCheckActivity)

                    setCheck(false)

                }
                setCheckTotal()
                // Redraws every row, since all selection flags may have changed.
                addCheckAdapter?.notifyDataSetChanged()
            }

        })
        findViewById<RoundTextView>(R.id.select_check_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The previous record is emptied before the presenter saves the current adapter
                // data. RESULT_OK then tells the caller that a selection was confirmed.
                CheckStateManager.recordDrugList.clear()

                presenter.saveSelected(addCheckAdapter?.data!!)

                setResult(RESULT_OK)
                finish()
            }
        })

    }

    /**
     * Keeps the confirm button in step with the selected count. For example, a count of 3 gives
     * the label with 3 in brackets, enabled on a blue background; a count of 0 gives a disabled
     * button on grey.
     */
    private fun setCheckTotal() {
        val selectCheckOk = findViewById<RoundTextView>(R.id.select_check_ok)
        selectCheckOk.text = "确定（" + CheckStateManager.checkSelectTotal + "）"
        if (CheckStateManager.checkSelectTotal == 0) {
            selectCheckOk.isEnabled = false
            val delegate = selectCheckOk.delegate
            delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_C6CAD4)
        } else {
            selectCheckOk.isEnabled = true

            val delegate = selectCheckOk.delegate
            delegate.backgroundColor = ContextCompat.getColor(this, R.color.bg_408AFD)
        }
    }

    /**
     * Changes only the items already held by the adapter.
     */
    private fun setCheck(check: Boolean) {
        addCheckAdapter?.data?.forEach {
            it.isSelected = check
        }
    }

    private var addCheckAdapter: AddCheckAdapter? = null
    override fun getLocationDrugSuc(
        itemtotal: Int,
        it: List<CheckDrugBean>,
        isLast: Boolean,
        isFirst: Boolean
    ) {
        // The total from the response is stored first. An empty first page then overrides it to 0.
        CheckStateManager.total = itemtotal
        // An empty first page shows the empty status view, disables the select-all row and unticks
        // its checkbox. Later empty pages do not show the empty view.
        if (isFirst && it.size == 0) {
            findViewById<StatusViewLayout>(R.id.statusLayout).showEmpty()
            val selectLl = findViewById<LinearLayout>(R.id.select_ll)
            selectLl?.isEnabled = false
            val itemStoreCb = findViewById<AppCompatCheckBox>(R.id.item_store_cb)
            itemStoreCb?.isChecked = false
            CheckStateManager.total = 0
        } else {
            findViewById<StatusViewLayout>(R.id.statusLayout).showContent()

            val selectLl = findViewById<LinearLayout>(R.id.select_ll)
            selectLl?.isEnabled = true
        }
        // The page goes to the presenter before the checkbox and label are computed, so both
        // reflect this page.
        presenter.handleDrugList(it, isFirst)


        // Guards the empty case. Without it, a total of 0 and a selected count of 0 would compare
        // equal and tick select-all on an empty list.
        if (CheckStateManager.total == 0) {
            findViewById<AppCompatCheckBox>(R.id.item_store_cb)?.isChecked = false
        } else {
            findViewById<AppCompatCheckBox>(R.id.item_store_cb)?.isChecked =
                CheckStateManager.checkSelectTotal ==
                CheckStateManager.total
        }
        setCheckTotal()
        // The first page replaces the adapter data, and later pages are appended to it.
        if (isFirst) {
            addCheckAdapter?.setNewData(it.toMutableList())
        } else {
            addCheckAdapter?.addData(it)
        }
        // Load-more is switched off once the presenter reports the last page.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(!isLast)
    }

    private fun refreshImmersionBar(fitSystem: Boolean) {
        // The ImmersionBar instance is created once and reused. Each call reapplies a white status
        // bar with dark icons and rebuilds the title bar.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
        }
        immersionBar!!.statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(false).init()
        navigationBarBuilder =
            DefaultTitleBar.DefaultBuilder(this).setTitle("盘点范围").build()
    }


    override fun initImmersionBar() {
        refreshImmersionBar(false)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the shared selection state together with the activity's own state, keeping the
        // counts consistent after the activity is recreated.
        CheckStateManager.restoreState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the shared selection state at the same moment as the activity state, so
        // onRestoreInstanceState can bring it back.
        CheckStateManager.saveState()
    }
}
