/*
 * Searches products for a stocktake and returns the chosen one to the caller. The companion builds
 * an intent with frompc, mode, searchType and keyword extras, and initView copies them into the
 * presenter. The plan's pref comes from CheckDrugManager when frompc is set and from
 * CreateCheckManager otherwise. search() sends the trimmed keyword to searchPC or searchApp,
 * always from page 1, and the results return through onSearchResult. A tapped row goes through
 * DrugSearchItemClick, and onItemSelected sets RESULT_OK and closes the screen.
 */
package com.normeno.app.saas.ui.activity.check

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.contract.check.DrugSearchContract
import com.normeno.app.saas.presenter.check.DrugSearchItemClick
import com.normeno.app.saas.presenter.check.DrugSearchPresenter
import com.normeno.app.saas.ui.adapter.check.SearchDrugAdapter
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.DensityUtils
import com.normeno.lib.widgets.ListDividerDecoration
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_drug_search.*

/**
 * 选择盘点商品：按名称（searchType 1）或条形码（searchType 2）搜索，选中的商品以 "data" 返回
 */
class DrugSearchActivity : BaseMVPCompatActivity<DrugSearchPresenter>(), DrugSearchContract.IDrugSearchView {

    // Decides which presenter search runs and where the plan pref comes from. It is false when the
    // extra is missing.
    private var fromPc = false
    private lateinit var mAdapter: SearchDrugAdapter

    override fun initPresenter(): BasePresenter<*, *> {
        return DrugSearchPresenter.newInstance()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drug_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        DefaultTitleBar.DefaultBuilder(this)
            .setTitle("选择商品")
            .build()
        fromPc = intent.getBooleanExtra("frompc", false)
        // Missing extras fall back to mode 1 and searchType 1.
        val mode = intent.getIntExtra("mode", 1)
        presenter.mSearchType = intent.getIntExtra("searchType", 1)
        presenter.mCheckMode = mode
        // With fromPc, a null manager data leaves the pref null.
        presenter.mPlanningPref = if (fromPc) CheckDrugManager.getInstance().data?.pref else CreateCheckManager.getInstance().pref
        mSearchEt.hint = if (presenter.mSearchType == 2) "请输入条形码" else "请输入商品名称"

        // The adapter gets the same mode as the presenter.
        mAdapter = SearchDrugAdapter(mode)
        mAdapter.setOnItemClickListener { _, _, position ->
            DrugSearchItemClick(presenter).invoke(mAdapter.getItem(position))
        }
        val decoration = ListDividerDecoration(this, DensityUtils.dp2px(10f))
        decoration.setDividerColor(R.color.transparent)
        mDrugRv.addItemDecoration(decoration)
        mDrugRv.layoutManager = LinearLayoutManager(this)
        mDrugRv.adapter = mAdapter

        mStatusLayout.setOnRetryListener { search() }
        mSearchTv.setOnClickListener { search() }
        // Returning true consumes the keyboard's search action; any other action falls through to
        // default handling.
        mSearchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        // A scanned barcode is searched at once; a name search waits for input.
        val keyword = intent.getStringExtra("keyword") ?: ""
        mSearchEt.setText(keyword)
        if (keyword.isNotEmpty()) {
            search()
        }
    }

    private fun search() {
        val keyword = mSearchEt.text.toString().trim()
        // A blank keyword returns before loading is shown, so the search button and retry do
        // nothing until text is entered.
        if (keyword.isEmpty()) {
            return
        }
        showLoading("")
        if (fromPc) {
            presenter.searchPC(keyword, 1)
        } else {
            presenter.searchApp(keyword, 1)
        }
    }

    // isAppend adds a later page below the rows on screen; otherwise the list is replaced by a
    // copy. An empty result shows the empty view.
    override fun onSearchResult(list: List<CheckDrugBean>, isAppend: Boolean) {
        if (isAppend) {
            mAdapter.addData(list)
        } else {
            mAdapter.setNewData(list.toMutableList())
        }
        if (mAdapter.itemCount > 0) {
            mStatusLayout.showContent()
        } else {
            mStatusLayout.showEmpty()
        }
    }

    override fun onSearchFail() {
        // Any failure replaces the list with the error view, and its retry runs search again.
        mStatusLayout.showError()
    }

    override fun onItemSelected(bean: CheckDrugBean?) {
        // A null selection leaves the screen open with no result set.
        bean ?: return
        setResult(Activity.RESULT_OK, Intent().putExtra("data", bean))
        finish()
    }

    companion object {

        /**
         * Both starters share newIntent. The fragment variant sends the result to the fragment's
         * onActivityResult rather than the activity's.
         */
        fun startForResult(activity: Activity, fromPc: Boolean, mode: Int, searchType: Int, keyword: String, requestCode: Int) {
            activity.startActivityForResult(newIntent(activity, fromPc, mode, searchType, keyword), requestCode)
        }

        fun start(fragment: Fragment, fromPc: Boolean, mode: Int, searchType: Int, keyword: String, requestCode: Int) {
            fragment.startActivityForResult(newIntent(fragment.requireContext(), fromPc, mode, searchType, keyword), requestCode)
        }

        private fun newIntent(context: Context, fromPc: Boolean, mode: Int, searchType: Int, keyword: String): Intent {
            val intent = Intent(context, DrugSearchActivity::class.java)
            intent.putExtra("frompc", fromPc)
            intent.putExtra("mode", mode)
            intent.putExtra("searchType", searchType)
            intent.putExtra("keyword", keyword)
            return intent
        }
    }
}
