/*
 * Generic view side of paged search: it receives each loaded page with its paging flags, or a
 * failure message.
 */
package com.normeno.app.saas.contract.search

import com.normeno.lib.base.IBaseView

interface IBaseSearchView<T> : IBaseView {

    /**
     * 搜索列表加载成功
     *
     * list 列表项
     * hasMore 是否有更多数据
     */
    fun onSearchSuccess(list: List<T>, hasMore: Boolean, isFirstLoad: Boolean)
    fun onSearchFail(msg: String)
}
