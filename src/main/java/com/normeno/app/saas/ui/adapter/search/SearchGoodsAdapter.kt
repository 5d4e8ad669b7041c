/*
 * Binds search hits to item_search_result rows, showing product name, specification and
 * manufacturer. After the text is set, the specification is measured at 12sp. The name's width is
 * then capped so that name and specification fit side by side across the screen.
 */
package com.normeno.app.saas.ui.adapter.search

import android.text.TextPaint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.search.SearchGoods
import com.normeno.lib.log.DensityUtils
import com.normeno.lib.log.ScreenUtils

class SearchGoodsAdapter : BaseQuickAdapter<SearchGoods, BaseViewHolder>(R.layout.item_search_result) {
    override fun convert(helper: BaseViewHolder, item: SearchGoods) {
        bindGoodsItem(helper, item)

    }

    protected fun bindGoodsItem(helper: BaseViewHolder, item: SearchGoods) {

        val tvName = helper.getView<TextView>(R.id.drug_name)
        val tvUnit = helper.getView<TextView>(R.id.drug_unit)
        val tvCompany = helper.getView<TextView>(R.id.drug_company)


        tvName.text = item.productName
        tvUnit.text = item.attributeSpecification
        tvCompany.text = item.manufacturer

        // A fresh TextPaint measures the specification, and the result is only accurate if the
        // unit text is drawn at 12sp.
        val mResultPaint = TextPaint()
        mResultPaint.textSize = DensityUtils.sp2px(12f).toFloat()

        val screenWidth = ScreenUtils.getScreenWidth().toFloat()
        val extra = DensityUtils.dp2px(53f)
        val width =
            mResultPaint.measureText(tvUnit.text.toString()) + DensityUtils.dp2px(14f)
        // Name width is the screen width minus (spec width + 14dp) minus 53dp. For example, a
        // 1080px screen at density 3 with a 150px spec gives 1080 − 192 − 159 = 729px.
        tvName.maxWidth = (screenWidth - width - extra).toInt()

    }
}
