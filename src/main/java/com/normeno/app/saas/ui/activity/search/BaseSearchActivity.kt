/*
 * Provides the shared screen for paged keyword searches. A subclass supplies the initial key,
 * title, hint, adapter and optional empty-state texts, and the presenter fetches pages and reports
 * back through onSearchSuccess or onSearchFail. A search starts from initView when a key is
 * present, from the keyboard's search action, or from retry, and each start first shows loading
 * and hides the empty-notice text. Results are appended, so a new keyword clears the adapter
 * before refreshing, and load-more stays off until a result reports more pages.
 */
package com.normeno.app.saas.ui.activity.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.rxext.setVisible
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.normeno.app.saas.R
import com.normeno.app.saas.contract.search.IBaseSearchView
import com.normeno.app.saas.presenter.search.BaseSearchPresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.widgets.ListDividerDecoration
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import com.normeno.lib.widgets.statusview.StatusViewLayout

/**
 * T is the result item type. P is the presenter that holds searchKey and drives refresh and
 * loadMore.
 */
abstract class BaseSearchActivity<T, P : BaseSearchPresenter<T>> : BaseMVPCompatActivity<P>(), IBaseSearchView<T> {
    /**
     * Assigned by initAdapter inside initRecyclerView. It accumulates every page, which is why the
     * emptiness checks read adapter.data rather than the latest list.
     */
    lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>
    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    abstract fun getSearchKey(): String
    abstract fun getTitleString(): String
    abstract fun getHintString(): String

    abstract fun initAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    /**
     * When false, a blank or whitespace-only key does not start the initial search, and the
     * keyboard search action shows a toast instead.
     */
    open fun isCanSearchEmpty(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        DefaultTitleBar.DefaultBuilder(this).setTitle(getTitleString()).build()
        findViewById<EditText>(R.id.home_search_et).hint = getHintString()
        initSearchView()
        // This must run before any refresh, because the result callbacks use the adapter that this
        // call creates.
        initRecyclerView()
        val searchKey = getSearchKey()
        presenter.searchKey = searchKey
        // Setting the text fires the watcher, so the clear icon appears for a non-empty preset
        // key.
        findViewById<EditText>(R.id.home_search_et).setText(searchKey)
        // With an empty key and isCanSearchEmpty false, nothing is requested and the screen waits
        // for the user to search.
        if (searchKey.isNotEmpty() || isCanSearchEmpty()) {
            findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).showLoading()
            findViewById<TextView>(R.id.mNotifyEmptyTv).setVisible(false)
            presenter.refresh(true)
        }
    }

    open fun getEmptyNotifyText(): String {
        return ""
    }

    private fun initSearchView() {
        findViewById<EditText>(R.id.home_search_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon tracks whether the box has text, including text set in code.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.home_search_et).text)) {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EditText>(R.id.home_search_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // The text is trimmed before the blank check, so "  " counts as empty, and
                        // the stored key is the trimmed text.
                        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.home_search_et).text.trim()) || isCanSearchEmpty()) {
                            presenter.searchKey = findViewById<EditText>(R.id.home_search_et).text.toString().trim()
                            // Old results must be dropped because onSearchSuccess appends.
                            // Load-more is also turned off until the new first result sets it
                            // again.
                            adapter.setNewData(null)
                            findViewById<SmartRefreshLayout>(R.id.mSearchRefreshLayout).setEnableLoadMore(false)
                            findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).showLoading()
                            findViewById<TextView>(R.id.mNotifyEmptyTv).setVisible(false)
                            presenter.refresh()
                        } else {
                            ToastUtils.showShort("请输入搜索关键词")
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false
            }
        })
        findViewById<ImageView>(R.id.clear_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // This only empties the box. The watcher then hides the icon, and the shown
                // results stay until the next search.
                findViewById<EditText>(R.id.home_search_et).setText("")
            }
        })
        findViewById<TextView>(R.id.home_search_cancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.mNotifyEmptyTv).text = getEmptyNotifyText()
    }

    /**
     * An empty return keeps the layout's default empty view, and any other text is shown through
     * showMessage instead.
     */
    open fun getEmptyMsg(): String {
        return ""
    }

    private fun initRecyclerView() {
        // Retry reuses the current presenter.searchKey without clearing the adapter, which is
        // empty whenever onSearchFail shows the error view.
        findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).setOnRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).showLoading()
                findViewById<TextView>(R.id.mNotifyEmptyTv).setVisible(false)
                presenter.refresh()
            }
        })
        setRefreshLayout(findViewById(R.id.mSearchRefreshLayout))
        findViewById<SmartRefreshLayout>(R.id.mSearchRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadMore()
            }
        })
        // Pull-to-refresh is never offered, and load-more stays off until onSearchSuccess reports
        // hasMore.
        findViewById<SmartRefreshLayout>(R.id.mSearchRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.mSearchRefreshLayout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.mSearchResultRv).layoutManager = LinearLayoutManager(context)
        val itemDecoration = ListDividerDecoration(context)
        findViewById<RecyclerView>(R.id.mSearchResultRv).addItemDecoration(itemDecoration)
        adapter = initAdapter()
        findViewById<RecyclerView>(R.id.mSearchResultRv).adapter = adapter
    }

    override fun onSearchSuccess(list: List<T>, hasMore: Boolean, isFirstLoad: Boolean) {
        // Emptiness is judged on the accumulated data. A first page of 0 items shows the empty
        // state, but an empty later page after 20 items keeps the content view.
        adapter.addData(list)
        if (adapter.data.size == 0) {
            var emptyMsg = getEmptyMsg()
            if (emptyMsg.isEmpty()) {
                findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).showEmpty()
            } else {
                findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).showMessage(emptyMsg)
            }
            findViewById<TextView>(R.id.mNotifyEmptyTv).setVisible(true)
        } else {
            findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).showContent()
            findViewById<TextView>(R.id.mNotifyEmptyTv).setVisible(false)
        }
        // The presenter's hasMore decides whether reaching the bottom can trigger loadMore.
        findViewById<SmartRefreshLayout>(R.id.mSearchRefreshLayout).setEnableLoadMore(hasMore)
    }

    override fun onSearchFail(msg: String) {
        // With nothing listed, the full error view replaces the list. With items already shown,
        // the failure only shows msg as a toast and keeps them.
        if (adapter.data.size == 0)
            findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).showError()
        else
            ToastUtils.showShort(msg)
    }
}
