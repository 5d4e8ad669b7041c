/*
 * Binds each chart heading, putting the item's num in the figure view and its title beneath it.
 * The adapter keeps no state of its own.
 */
package com.normeno.app.saas.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.home.HomeChartTitle

/**
 * The figures above a home chart: value over title.
 */
class HomeChartAdapter : BaseQuickAdapter<HomeChartTitle, BaseViewHolder>(R.layout.item_home_chart_title) {

    override fun convert(holder: BaseViewHolder, item: HomeChartTitle) {
        holder.setText(R.id.tv_chart_num, item.num)
        holder.setText(R.id.tv_chart_title, item.title)
    }
}
