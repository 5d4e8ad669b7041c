/*
 * Binds one line of text per search result. A null store name or key text becomes an empty string
 * before highlighting, so highlightPrimary never receives null.
 */
package com.normeno.app.saas.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.home.HomeSearchResult
import com.normeno.app.saas.utils.UiTextUtils

/**
 * Store search results; the search text is highlighted in each store name.
 */
class HomeSearchResultAdapter : BaseQuickAdapter<HomeSearchResult, BaseViewHolder>(R.layout.item_home_search_result) {

    override fun convert(holder: BaseViewHolder, item: HomeSearchResult) {
        holder.setText(R.id.tv_store_name,
                UiTextUtils.highlightPrimary(context, item.drugstoreName ?: "", item.keyText ?: ""))
    }
}
