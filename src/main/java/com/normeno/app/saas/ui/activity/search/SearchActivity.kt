/*
 * Runs a paged product search and shows the results in a list with pull-to-refresh and load-more.
 * A search starts from a keyword typed into the search box or from a barcode passed in the
 * launching intent. searchDrugs sends the current page and the box text to one of two presenter
 * calls, and the presenter answers through getSearchListSuccess. That callback replaces the list
 * for a first page and appends for later pages. When the intent sets the is_for_result flag, a
 * tapped item, or a single first-page match, goes back to the caller as "data" with RESULT_OK
 * instead of opening the detail screen.
 */
package com.normeno.app.saas.ui.activity.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.search.SearchResult
import com.normeno.app.saas.contract.search.SearchContract
import com.normeno.app.saas.presenter.search.SearchPresenter
import com.normeno.app.saas.ui.activity.drug.DrugDetailActivity
import com.normeno.app.saas.ui.adapter.search.SearchResultAdapter
import com.normeno.app.saas.ui.fragment.scan.ScanFragment
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ToastUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity :BaseMVPCompatActivity<SearchPresenter>(), SearchContract.ISearchView {
    private lateinit var searchResultAdapter: SearchResultAdapter
    // Set from the launching intent in initData. It stays false unless the caller passes true.
    private var isForResult: Boolean = false
    var mList: MutableList<SearchResult> = ArrayList()
    // The page number starts at 1. It is reset to 1 for every new search and only increases on
    // load-more.
    private var mPage: Int = 1

    override fun initPresenter(): BasePresenter<*,*> {
        return SearchPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initImmersionBar() {
        refreshImmersionBar(false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The refresh layout and adapter are set up before initData because initData may start a
        // search at once, and the result callback uses both.
        initRefresh()
        initRecyclerView()
        addListener()
        initData()
    }

    private fun initData() {
        var barCode = intent.getStringExtra(ScanFragment.barCodeKey)
        isForResult = intent.getBooleanExtra(KEY_IS_FOR_RESULT, false)
        // A missing or blank barcode leaves the screen idle until the user searches.
        if (!barCode.isNullOrBlank()) {
            home_search_et.setText(barCode)
            mPage = 1
            searchDrugs()
        }
    }

    private fun addListener() {
        home_search_cancel.setOnClickListener {finish() }

        home_search_et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(home_search_et.text)){
                    clear_iv.visibility =View.GONE
                }else{
                    clear_iv.visibility =View.VISIBLE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        home_search_et.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trim is used only for this check. searchDrugs sends the untrimmed text, so "
                // abc " passes the check and is sent with its spaces.
                if (!TextUtils.isEmpty(home_search_et.text.trim())) {
                    mPage = 1
                    searchDrugs()
                } else {
                    ToastUtils.showShort("请输入搜索关键词")
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        clear_iv.setOnClickListener {
            home_search_et.setText("")
        }
    }

    private fun searchDrugs() {
        val organSignType = (AppPreferences.getInstance().userInfo.saasDrugstoreDto.organSignType)
        // The first call is used only when bizModel is 2 and organSignType is 1. For example,
        // bizModel 2 with organSignType 0 goes to getNewSearchList.
        val isSign = AppPreferences.getInstance().userInfo.saasDrugstoreDto.bizModel == 2 && organSignType == 1
        if (isSign) {
            presenter.getSearchList(mPage, home_search_et.text.toString())
        } else {
            presenter.getNewSearchList(mPage, home_search_et.text.toString())
        }
    }


    private fun refreshImmersionBar(fitSystem: Boolean) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
        }
        immersionBar!!.statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init()
    }


    private fun initRecyclerView() {
        searchResultAdapter = SearchResultAdapter()
        searchResultAdapter.setOnItemClickListener { _, view, position ->
            if (isForResult) {
                // The clicked position indexes the adapter's current data, so this is the item as
                // shown on screen.
                forResult(searchResultAdapter.data[position])
            } else {
                val intent = Intent(this, DrugDetailActivity::class.java)
                intent.putExtra("id", searchResultAdapter.data[position].id)
                intent.putExtra("data",searchResultAdapter.data[position])
                startActivity(intent)
            }
        }
        mSearchResultRv.layoutManager = LinearLayoutManager(this)
        mSearchResultRv.adapter = searchResultAdapter
    }

    private fun forResult(result: SearchResult) {
        val intent = Intent()
        intent.putExtra("data", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initRefresh() {
        setRefreshLayout(mSearchRefreshLayout)
        // Load-more stays off until a response reports hasMore.
        mSearchRefreshLayout.setEnableLoadMore(false)
        mSearchRefreshLayout.setOnRefreshListener(OnRefreshListener {
            // The list jumps to the top because the refresh reloads from page 1.
            mSearchResultRv.layoutManager?.scrollToPosition(0)
            loadData()
        })
        mSearchRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // The page is advanced before the request. After page 1 is shown, load-more asks for
            // page 2.
            mPage++
            searchDrugs()
        })
        // A retry also restarts from page 1 rather than repeating the failed page.
        mSearchStatusLayout.setOnRetryListener { loadData() }
        mSearchStatusLayout.setEmptyDrawable(R.drawable.bg_drug_empty)
    }

    private fun loadData() {
        mPage = 1
        searchDrugs()
    }

    override fun getSearchListSuccess(list: List<SearchResult>, hasMore: Boolean, isFirst: Boolean) {
        if (isFirst) {
            // in result mode a single match is handed back directly
            if (isForResult && list.size == 1) {
                forResult(list[0])
                return
            }
            searchResultAdapter.setList(list)
        } else {
            searchResultAdapter.addData(list)
            searchResultAdapter.notifyDataSetChanged()
        }
        // This checks the adapter's total count, not the size of the new page. An empty later page
        // therefore still shows the earlier results.
        if (searchResultAdapter.itemCount > 0) {
            mSearchStatusLayout.showContent()
            mSearchRefreshLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_F5F7F8))
        } else {
            mSearchStatusLayout.showEmpty("暂无该商品~")
            mSearchRefreshLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }
        // Load-more is enabled or disabled on every response, so it turns off once the presenter
        // reports no further pages.
        mSearchRefreshLayout.setEnableLoadMore(hasMore)
    }

    companion object {
        /**
         * The intent extra key that initData reads. Callers put a Boolean under it to get the
         * picked result back.
         */
        private const val KEY_IS_FOR_RESULT = "is_for_result"
    }

}
