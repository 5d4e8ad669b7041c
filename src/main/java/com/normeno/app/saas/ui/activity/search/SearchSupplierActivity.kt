/*
 * Lets the user pick a supplier from a search list and returns it as an activity result.
 * jumpToForResult starts it with no preset key, so getSearchKey always gives an empty string, and
 * isCanSearchEmpty allows that search. The nested Adapter shows each supplier's providerName. A
 * tap puts the tapped Supplier under KEY_DATA, sets RESULT_OK and finishes.
 */
package com.normeno.app.saas.ui.activity.search

import android.app.Activity
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.app.saas.presenter.search.SearchSupplierPresenter
import com.normeno.lib.base.BasePresenter

class SearchSupplierActivity : BaseSearchActivity<Supplier, SearchSupplierPresenter>() {

    class Adapter : BaseQuickAdapter<Supplier, BaseViewHolder>(R.layout.item_list_text) {
        override fun convert(helper: BaseViewHolder, item: Supplier) {
            helper.setText(R.id.tv_text, item.providerName)
        }
    }


    override fun initPresenter(): BasePresenter<*, *> {
        return SearchSupplierPresenter()
    }

    override fun isCanSearchEmpty(): Boolean {
        return true
    }


    override fun initAdapter(): BaseQuickAdapter<Supplier, BaseViewHolder> {
        return Adapter().apply {
            setOnItemClickListener { _, _, position ->
                val intent = Intent().apply {
                    // Unlike the goods search, the Supplier item is returned as it is, with no
                    // conversion.
                    putExtra(KEY_DATA, adapter.getItem(position))
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun getSearchKey(): String = ""

    override fun getTitleString(): String = "选择供应商"

    override fun getHintString(): String = "请输入供应商名称/编号"


    companion object {
        /**
         * This key differs from SearchGoodsActivity.KEY_DATA, so callers must read the result with
         * this class's constant.
         */
        const val KEY_DATA = "data"

        fun jumpToForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SearchSupplierActivity::class.java), requestCode)
        }
    }
}
