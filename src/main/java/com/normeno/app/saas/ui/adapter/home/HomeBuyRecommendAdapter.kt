package com.normeno.app.saas.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.home.advice.ItemHomeAdvice

/**
 * The home advice carousel. The cards repeat without end, so the auto-scrolling list can keep
 * moving forward: position n shows card n modulo the number of cards.
 */
class HomeBuyRecommendAdapter : BaseQuickAdapter<ItemHomeAdvice, BaseViewHolder>(R.layout.item_home_advice) {

    override fun getDefItemCount(): Int = if (data.isEmpty()) 0 else Int.MAX_VALUE

    override fun getItem(position: Int): ItemHomeAdvice = data[position % data.size]

    override fun getItemViewType(position: Int): Int = super.getItemViewType(position % data.size)

    fun getAdvice(position: Int): ItemHomeAdvice? = if (data.isEmpty()) null else getItem(position)

    override fun convert(holder: BaseViewHolder, item: ItemHomeAdvice) {
        holder.setText(R.id.tv_advice_title, item.title)
        holder.setText(R.id.tv_advice_content, item.content)
        holder.setText(R.id.tv_advice_button, item.buttonText)
    }
}
