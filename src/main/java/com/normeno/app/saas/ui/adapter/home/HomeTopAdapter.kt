/*
 * Binds ranked rows whose last column depends on showType.
 */
package com.normeno.app.saas.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.home.StockOutBean

/**
 * The home TOP20 list: rank, product, and the figure of the list shown (showType).
 */
class HomeTopAdapter : BaseQuickAdapter<StockOutBean, BaseViewHolder>(R.layout.item_home_top) {

    /**
     * Setting this alone does not redraw rows already bound; they change only when rebound.
     */
    var showType: ShowType = ShowType.OutofStock

    override fun convert(holder: BaseViewHolder, item: StockOutBean) {
        // The rank is the item's list position plus one, so the first item shows 1.
        holder.setText(R.id.tv_top_rank, "${getItemPosition(item) + 1}")
        holder.setText(R.id.tv_top_name, item.productName)
        // A missing spec or manufacturer is dropped rather than printed, so a row with only a
        // manufacturer shows just that name.
        holder.setText(R.id.tv_top_spec, listOfNotNull(item.specifications, item.manufacturer).joinToString(" "))
        holder.setText(R.id.tv_top_num, when (showType) {
            ShowType.OutofStock -> item.stockoutCount
            ShowType.DullSale -> item.dullSaleDays
            ShowType.GoodMarket -> item.salesCount
        })
    }
}
