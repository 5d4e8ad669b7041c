/*
 * Lets the user pick a drugstore for their organization and hands the choice back to the calling
 * screen. initView creates the adapter first, since it is lateinit and the callbacks use it, then
 * wires the listeners, then asks the presenter for data. getSearchListSuccess keeps the full list
 * in mList and shows it. Each text change filters mList by name into the adapter. A row tap
 * returns that store's name and organSign through setResult and closes the screen.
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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.home.HomeSearchResult
import com.normeno.app.saas.contract.home.HomeSearchContract.ISearchView
import com.normeno.app.saas.presenter.home.HomeSearchPresenter
import com.normeno.app.saas.ui.adapter.home.HomeSearchResultAdapter
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import kotlinx.android.synthetic.main.activity_home_search.*

class HomeSearchActivity : BaseMVPCompatActivity<HomeSearchPresenter>(), ISearchView {

    // The unfiltered source for every search; filtering never reads adapter data, so deleting
    // characters widens the results again.
    var mList: List<HomeSearchResult> = arrayListOf()//所有结果列表
    private lateinit var mSearchResultAdapter: HomeSearchResultAdapter
    private var mPage = 1//页码

    override fun getLayoutId(): Int {
        return R.layout.activity_home_search
    }

    override fun initPresenter(): BasePresenter<*, *> {
        return HomeSearchPresenter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
        addListener()
        loadData()
    }

    /**
     * 按当前机构编号加载搜索数据
     */
    private fun loadData() {
        val organSign = AppPreferences.getInstance().userInfo.organSign
        presenter.getSearchList(organSign)
    }

    /**
     * 设置输入框、取消和清除按钮的监听
     */
    private fun addListener() {
        home_search_cancel.setOnClickListener { finish() }
        home_search_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke, including when the field is cleared; an empty trimmed
                // query matches every name, because contains("") is true, so the full list comes
                // back.
                searchDrugs()
            }

            override fun afterTextChanged(editable: Editable?) {
                // Shows the clear button only while the field holds text.
                if (TextUtils.isEmpty(home_search_et.text)) {
                    clear_iv.visibility = View.GONE
                } else {
                    clear_iv.visibility = View.VISIBLE
                }
            }
        })
        home_search_et.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 按下搜索键且输入不为空时执行搜索
                // Typing has already filtered, so the search key only re-runs a non-blank query;
                // returning false leaves the editor's default handling of the action in place.
                if (!TextUtils.isEmpty(home_search_et.text.trim())) {
                    searchDrugs()
                }
            }
            false
        })
        clear_iv.setOnClickListener { home_search_et.setText("") }
    }

    /**
     * 按输入的关键字过滤药店名称
     */
    private fun searchDrugs() {
        val data: MutableList<HomeSearchResult> = arrayListOf()
        mList.forEach {
            // An item whose drugstoreName is null throws here and stops the whole filter.
            val text = it.drugstoreName!!
            // This is a case-sensitive substring match on the trimmed query, e.g. "ab" matches
            // "cab" but not "AB".
            if (text.contains(home_search_et.text.toString().trim())) {
                // The matched objects are the same instances held in mList, so keyText stays set
                // on them.
                it.keyText = home_search_et.text.toString().trim()
                data.add(it)
            }
        }
        mSearchResultAdapter.setNewData(data)
        mSearchResultAdapter.notifyDataSetChanged()
        // With zero matches the status layout is not touched and keeps whatever state it last had.
        if (mSearchResultAdapter.itemCount > 0) {
            mSearchStatusLayout.showContent()
        }
    }


    /**
     * 设置沉浸式导航
     */
    override fun initImmersionBar() {
        refreshImmersionBar(false)
    }

    /**
     * 提取沉浸式的公共代码
     */
    private fun refreshImmersionBar(fitSystem: Boolean) {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
        }

        mImmersionBar!!
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)

                .init()

    }

    /**
     * 初始化搜索结果列表
     */
    private fun initRecyclerView() {
        mSearchResultAdapter = HomeSearchResultAdapter()
        mSearchResultAdapter.setOnItemClickListener({ adapter, view, position ->
            var intent = Intent()
            // The position indexes adapter.data, the filtered list, so the extras belong to the
            // row actually tapped.
            intent.putExtra("name", mSearchResultAdapter.data[position].drugstoreName)
            intent.putExtra("organSign", mSearchResultAdapter.data[position].organSign)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        mSearchResultRv.layoutManager = LinearLayoutManager(this)
        mSearchResultRv.adapter = mSearchResultAdapter
    }

    override fun getSearchListSuccess(list: List<HomeSearchResult>) {
        mList = list
        list.forEach {
            // Clears any earlier query from the items, so the initial full list carries no
            // keyText.
            it.keyText = ""
        }
        mSearchResultAdapter.setList(list)
    }

}
