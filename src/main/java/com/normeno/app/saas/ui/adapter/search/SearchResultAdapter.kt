/*
 * Binds SearchResult rows into the item_search_result layout. Which set of name, specification and
 * manufacturer fields is shown depends on the logged-in drugstore's settings. The name width is
 * then capped in the same way as in SearchGoodsAdapter, so the specification stays visible beside
 * it.
 */
package com.normeno.app.saas.ui.adapter.search

import android.text.TextPaint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.search.SearchResult
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.log.DensityUtils
import com.normeno.lib.log.ScreenUtils

class SearchResultAdapter : BaseQuickAdapter<SearchResult, BaseViewHolder>(R.layout.item_search_result) {
    override fun convert(helper: BaseViewHolder, item: SearchResult) {
        bindResultItem(helper, item)

    }

    protected fun bindResultItem(helper: BaseViewHolder, item: SearchResult) {

        val tvName = helper.getView<TextView>(R.id.drug_name)
        val tvUnit = helper.getView<TextView>(R.id.drug_unit)

        // User info is read from AppPreferences on every bind.
        val organSignType = AppPreferences.getInstance().getUserInfo().saasDrugstoreDto.organSignType

        // Only bizModel 2 combined with organSignType 1 uses the product-prefixed fields; every
        // other combination falls back to commonName, attributeSpecification and manufacturer.
        if (AppPreferences.getInstance().getUserInfo().saasDrugstoreDto.bizModel == 2 && organSignType == 1) {
            helper.setText(R.id.drug_company, item.productManufacturer)
            tvName.text = item.productCommonName
            tvUnit.text = item.productAttributeSpecification
        } else {
            helper.setText(R.id.drug_company, item.manufacturer)
            tvName.text = item.commonName
            tvUnit.text = item.attributeSpecification
        }

        val mResultPaint = TextPaint()
        mResultPaint.textSize = DensityUtils.sp2px(12f).toFloat()

        val screenWidth = ScreenUtils.getScreenWidth().toFloat()
        val extra = DensityUtils.dp2px(53f)
        // The width is measured from tvUnit's current text, so this step must run after the branch
        // above has set it.
        val width =
            mResultPaint.measureText(tvUnit.text.toString()) + DensityUtils.dp2px(14f)
        // For example, a 720px screen at density 2 with an 80px spec gives 720 − (80 + 28) − 106 =
        // 506px for the name.
        tvName.maxWidth = (screenWidth - width - extra).toInt()

    }
}
