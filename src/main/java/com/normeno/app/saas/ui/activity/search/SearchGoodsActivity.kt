/*
 * Lets the user search goods and returns the chosen one to the caller as an activity result. A
 * caller starts it through jumpToForResult with an optional preset key, which getSearchKey reads
 * back. Both ways of picking a result go through forResult: tapping a row, or a first page that
 * holds exactly one match. forResult wraps the item as Goods under KEY_DATA, sets RESULT_OK and
 * finishes.
 */
package com.normeno.app.saas.ui.activity.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.search.SearchGoods
import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.presenter.search.SearchGoodsPresenter
import com.normeno.app.saas.ui.adapter.search.SearchGoodsAdapter
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.widgets.statusview.StatusViewLayout

/**
 * Description: 搜索商品，选中后以结果返回
 */
class SearchGoodsActivity : BaseSearchActivity<SearchGoods, SearchGoodsPresenter>() {

    override fun initAdapter(): BaseQuickAdapter<SearchGoods, BaseViewHolder> {
        return SearchGoodsAdapter().apply {
            // Tapping any row returns that row's goods at once, with no confirm step.
            setOnItemClickListener { _, _, position ->
                forResult(adapter.data[position])
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<StatusViewLayout>(R.id.mSearchStatusLayout).setEmptyDrawable(R.drawable.bg_empty_goods)
    }

    override fun onSearchSuccess(list: List<SearchGoods>, hasMore: Boolean, isFirstLoad: Boolean) {
        // Runs first so adapter.data already holds this page before the single-result check
        // below.
        super.onSearchSuccess(list, hasMore, isFirstLoad)
        /**
         * 为只有一条结果信息的用户简化操作
         */
        if (isFirstLoad && adapter.data.size == 1) {
            // This check runs only on the first load, so loading later pages never returns a
            // result without a tap.
            forResult(adapter.data[0])
        }
    }

    private fun forResult(searchGoods: SearchGoods) {
        // The caller receives a Goods built from the search row rather than the SearchGoods
        // itself, so it must read KEY_DATA as Goods.
        val goodsItem = Goods.create(searchGoods)
        val intent = Intent()
        intent.putExtra(KEY_DATA, goodsItem)
        // The result is set before finish so the caller sees RESULT_OK together with the data.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initPresenter(): BasePresenter<*, *> = SearchGoodsPresenter()

    companion object {
        const val KEY_DATA = "KEY_DATA"
        private const val KEY_SEARCH_KEY = "KEY_SEARCH_KEY"

        // searchKey defaults to null, and getSearchKey turns a missing or null extra into an empty
        // string.
        fun jumpToForResult(activity: Activity, searchKey: String? = null, requestCode: Int) {
            val intent = Intent(activity, SearchGoodsActivity::class.java)
            intent.putExtra(KEY_SEARCH_KEY, searchKey)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Allows a search with an empty key, which is the value getSearchKey gives when no key was
     * passed.
     */
    override fun isCanSearchEmpty(): Boolean = true

    override fun getSearchKey(): String {
        return intent.getStringExtra(KEY_SEARCH_KEY) ?: ""
    }

    override fun getTitleString(): String = "商品信息"
    override fun getHintString(): String = "请输入商品编号/通用名称"

    override fun getEmptyNotifyText(): String {
        return "温馨提示：可以在输入框内填写商品编号/通用名称进行搜索"
    }

    override fun getEmptyMsg(): String = "暂无该商品～"
}
