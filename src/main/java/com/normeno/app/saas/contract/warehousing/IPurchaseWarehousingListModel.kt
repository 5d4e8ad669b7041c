package com.normeno.app.saas.contract.warehousing

import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingList
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.lib.data.protocol.BasePageResp
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

interface IPurchaseWarehousingListModel {
    /**
     * One page of the receipts whose number contains searchKey, within the time range (yyyy-MM-dd,
     * blank for any) and of the status (blank for any).
     */
    fun searchList(searchKey: String, pageSize: Int, page: Int, beginTime: String, endTime: String, status: String): Observable<BaseResponseBean<BasePageResp<PurchaseWarehousingList>>>

    fun getSuppliersByNo(supplierNo: String): Observable<BaseResponseBean<Supplier>>
}
