/*
 * Shows one stocktaking plan, passed in as the "data" extra, and drives its submission. Both tabs
 * take their rows from the shared CheckDrugManager, which the presenter fills. onGetCheckData
 * records for each tab whether more pages exist, and redraws only when the reply is for the tab on
 * screen. Submitting runs as a chain: the title button asks the presenter to refresh, and
 * onCheckOrNotSuccess either asks for the auditor list or shows a confirm dialog. An accepted
 * auditor password leads to commitCheck, and the RxBus event with code 1000 closes the screen.
 */
package com.normeno.app.saas.ui.activity.check

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.rxext.setVisible
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.bean.check.CheckUserBean
import com.normeno.app.saas.contract.check.CheckPlanContract
import com.normeno.app.saas.presenter.check.CheckPlanPresenter
import com.normeno.app.saas.ui.adapter.check.CheckDrugListAdapter
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager
import com.normeno.app.saas.widget.popwindow.CheckAuditorPassWordPopup
import com.normeno.app.saas.widget.popwindow.NoPermissionPopup
import com.normeno.app.saas.widget.popwindow.OnCheckPWDListener
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ClickUtils
import com.normeno.lib.log.ColorResUtils
import com.normeno.lib.log.DensityUtils
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.rxbus.Subscribe
import com.normeno.lib.widgets.ListDividerDecoration
import com.normeno.lib.widgets.dialog.DialogBuilder
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_check_plan.*
import razerdp.basepopup.BasePopupWindow

/**
 * 盘点单详情：未盘 / 已盘两栏商品，点商品或扫码进入盘点，提交盘点单（需要时先由审核人输入密码）
 */
class CheckPlanActivity : BaseMVPCompatActivity<CheckPlanPresenter>(), CheckPlanContract.ICheckPlanView {

    private lateinit var mCheckListBean: CheckListBean
    private lateinit var mAdapter: CheckDrugListAdapter
    /**
     * Holds either the auditor popup or the no-permission popup, so onCheckPassWordSuccess can
     * dismiss it; it is assigned only in onCheckUserListSuccess.
     */
    private lateinit var popup: BasePopupWindow
    /**
     * The tab on screen: false for the unchecked tab, true for the checked tab. selectTab,
     * onGetCheckData and load more all read it.
     */
    private var checkedTab = false
    /**
     * The more-pages flag per tab, index 0 for the unchecked tab and 1 for the checked tab.
     * Switching tabs restores that tab's load-more state without a request.
     */
    private val hasMore = booleanArrayOf(false, false)

    override fun initPresenter(): BasePresenter<*, *> {
        return CheckPlanPresenter.newInstance()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_plan
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The !! makes a missing "data" extra throw here, at once.
        mCheckListBean = intent.getParcelableExtra("data")!!
        // mobileState 2 is captured once, so the listeners below keep the value it had at launch.
        val finished = mCheckListBean.mobileState == 2
        DefaultTitleBar.DefaultBuilder(this)
            .setTitle(mCheckListBean.titleString ?: mCheckListBean.pref)
            .setRightText(if (finished) "" else getString(R.string.submit))
            .setRightClickListener(View.OnClickListener {
                if (ClickUtils.isValidClick()) {
                    // Loading stays up until a later presenter callback hides it.
                    showLoading("")
                    presenter.refreshData()
                }
            })
            .build()

        mAdapter = CheckDrugListAdapter(mCheckListBean.inventoryType)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!finished) {
                // Taps are ignored on finished plans. The cast is needed because showList fills
                // the adapter with a List<Any>.
                CheckDrugActivity.jumpToFromPc(this, mCheckListBean.inventoryType, 1,
                    mAdapter.getItem(position) as CheckDrugBean, mCheckListBean.id, false, false)
            }
        }
        val decoration = ListDividerDecoration(this, DensityUtils.dp2px(10f))
        decoration.setDividerColor(R.color.transparent)
        mDrugRv.addItemDecoration(decoration)
        mDrugRv.layoutManager = LinearLayoutManager(this)
        mDrugRv.adapter = mAdapter

        // Scanning is hidden for finished plans, just as row taps are ignored.
        mScanTv.setVisible(!finished)
        mScanTv.setOnClickListener {
            CheckScanActivity.startFromPc(this, 1, mCheckListBean.inventoryType, mCheckListBean.id)
        }
        mUnCheckTab.setOnClickListener { selectTab(false) }
        mCheckedTab.setOnClickListener { selectTab(true) }

        setRefreshLayout(mSmartRefreshLayout)
        // Pull to refresh reloads through initData.
        mSmartRefreshLayout.setOnRefreshListener { presenter.initData() }
        // Load more asks only for the next page of the tab on screen, because checkedTab is read
        // at the moment of the pull.
        mSmartRefreshLayout.setOnLoadMoreListener { presenter.getCheckData(checkedTab) }
        // Retry goes through loadData, so the status layout shows loading again.
        mStatusLayout.setOnRetryListener { loadData() }

        // The manager reports both totals whenever its counts change. The listener is cleared in
        // onDestroy so the singleton no longer points at this activity.
        CheckDrugManager.getInstance().mCheckCountListener = object : CheckDrugManager.CheckCountListener {
            override fun onCheckCountChange(unChecked: Int, checked: Int) {
                mUnCheckTab.text = "未盘（$unChecked）"
                mCheckedTab.text = "已盘（$checked）"
            }
        }
        // Registration lets finishPlan receive code 1000; onDestroy undoes it.
        RxBus.getInstance().register(this)

        presenter.mCheckListBean = mCheckListBean
        // Only a plan in mobileState 0 is reported to the presenter through setChecking.
        if (mCheckListBean.mobileState == 0) {
            presenter.setChecking(mCheckListBean.id)
        }
        // selectTab runs before loadData, so the first draw shows the unchecked tab with whatever
        // the manager already holds.
        selectTab(false)
        loadData()
    }

    private fun loadData() {
        mStatusLayout.showLoading()
        presenter.initData()
    }

    /**
     * 从盘点商品页或扫码页回来时重新加载，两栏与服务端一致
     */
    override fun onRestart() {
        super.onRestart()
        // Unlike loadData, this does not switch to the loading view, so the current rows stay
        // visible while the reload runs.
        presenter.initData()
    }

    override fun onDestroy() {
        RxBus.getInstance().unregister(this)
        CheckDrugManager.getInstance().mCheckCountListener = null
        super.onDestroy()
    }

    /**
     * 盘点单已提交
     */
    @Subscribe(code = 1000)
    fun finishPlan() {
        finish()
    }

    private fun selectTab(checked: Boolean) {
        checkedTab = checked
        // Blue marks the selected tab and grey the other.
        mUnCheckTab.setTextColor(ContextCompat.getColor(this, if (checked) R.color.text_color_666666 else R.color.color_007AFF))
        mCheckedTab.setTextColor(ContextCompat.getColor(this, if (checked) R.color.color_007AFF else R.color.text_color_666666))
        // Load more follows the stored flag of the tab just chosen.
        mSmartRefreshLayout.setEnableLoadMore(hasMore[if (checked) 1 else 0])
        showList()
    }

    /**
     * 未盘栏是 CheckDrugManager 的待盘列表，已盘栏是它的已盘列表
     */
    private fun showList() {
        val manager = CheckDrugManager.getInstance()
        // new ArrayList copies the manager's list, so the adapter holds its own rows. An empty
        // copy switches the status layout to the empty view.
        mAdapter.setNewData(ArrayList<Any>(if (checkedTab) manager.cacheList else manager.checkedList))
        if (mAdapter.itemCount > 0) {
            mStatusLayout.showContent()
        } else {
            mStatusLayout.showEmpty()
        }
    }

    override fun onGetCheckData(hasMore: Boolean, page: Int, checkedTab: Boolean) {
        // The flag is stored even for a tab that is not on screen. For example, a checked-tab
        // reply that arrives while the unchecked tab shows sets hasMore[1] and leaves the list
        // alone.
        this.hasMore[if (checkedTab) 1 else 0] = hasMore
        if (checkedTab == this.checkedTab) {
            mSmartRefreshLayout.setEnableLoadMore(hasMore)
            showList()
        }
    }

    override fun onGetCheckDataFail() {
        // The error view replaces the list only when no rows are shown; after a failed reload,
        // rows already on screen stay.
        if (mAdapter.itemCount == 0) {
            mStatusLayout.showError()
        }
    }

    override fun onCheckOrNotSuccess(data: String) {
        // Only "1" and "0" are handled. "1" goes on to the auditor list with loading still shown,
        // while "0" swaps loading for the confirm dialog.
        when (data) {
            "1" -> presenter.getCheckUserList()
            "0" -> {
                hideLoading()
                showSubmitDialog()
            }
        }
    }

    private fun showSubmitDialog() {
        val manager = CheckDrugManager.getInstance()
        // The sum of the unchecked and checked totals fills both placeholders of the dialog text.
        val count = manager.unCheckTotal + manager.checkTotal
        val dialog = DialogBuilder(context, null, true)
        dialog.setTitle("确认提交盘点单？")
            .setSecondContent(getString(R.string.dialog_check_count, count, count))
        dialog.setRightButtonTextColor(ColorResUtils.getColor(context, R.color.colorPrimary))
        dialog.makeRightButtonBold()
        dialog.setLeftButton("取消") { dialog.dismiss() }
        // Confirming here submits directly, with no auditor step.
        dialog.setRightButton("确认") {
            dialog.dismiss()
            showLoading("")
            presenter.commitCheck()
        }
        dialog.show()
    }

    override fun onCheckUserListSuccess(checkUserBeanList: MutableList<CheckUserBean>) {
        hideLoading()
        // A non-empty list lets the user pick an auditor and enter the password. An empty list
        // shows a notice popup instead.
        if (checkUserBeanList.isNotEmpty()) {
            popup = CheckAuditorPassWordPopup(this, checkUserBeanList, object : OnCheckPWDListener {
                override fun onCheck(passWord: String, employeeId: Int) {
                    showLoading("")
                    presenter.checkPassWord(employeeId, passWord)
                }
            })
        } else {
            popup = NoPermissionPopup(this)
            popup.findViewById<TextView>(R.id.textView4).text = "请先去管理端设置盘点审核人！"
        }
        popup.showPopupWindow()
    }

    override fun onCheckPassWordSuccess() {
        // The popup closes only once the password is accepted. After onCheckPassWordFail it stays
        // open for another try.
        popup.dismiss()
        showLoading("")
        presenter.commitCheck()
    }

    override fun onCheckPassWordFail() {
        hideLoading()
    }

    /**
     * uncheckList is not read; only msg is shown, in a dialog with a single button.
     */
    override fun pcCommitFail(uncheckList: MutableList<CheckDrugBean>, msg: String) {
        hideLoading()
        val dialog = DialogBuilder(context, null, false)
        dialog.setSecondContent(msg)
        dialog.setLeftButtonVisible(false)
        dialog.setRightButton("确认") { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Both cache callbacks only hide loading; the failure reason is not shown.
     */
    override fun saveCacheFailReason(msg: String?) {
        hideLoading()
    }

    override fun saveCacheSuccess() {
        hideLoading()
    }
}
