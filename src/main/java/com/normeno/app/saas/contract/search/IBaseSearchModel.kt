/*
 * Generic paged search source that returns one page of T for each key, page size and page number.
 */
package com.normeno.app.saas.contract.search

import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

interface IBaseSearchModel<T> {
    fun searchList(key: String, pageSize: Int, page: Int):Observable<BaseResponseBean<BasePageResp<T>>>
}
