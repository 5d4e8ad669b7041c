package com.normeno.app.saas.contract.warehousing

import com.normeno.app.saas.bean.warehousing.Goods
import com.normeno.app.saas.bean.warehousing.PurchaseWarehousingDetails
import com.normeno.app.saas.bean.warehousing.Supplier
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable

interface IPurchaseWarehousingDetailsModel {
    /**
     * A new receipt number.
     */
    val billNo: Observable<BaseResponseBean<String>>

    fun getPurchaseWareHousingDetails(id: String): Observable<BaseResponseBean<MutableList<Goods>>>

    /**
     * Saves the receipt as a draft (isSave) or submits it.
     */
    fun submit(details: PurchaseWarehousingDetails, isSave: Boolean): Observable<BaseResponseBean<Any?>>

    /**
     * The supplier with this number, with its business scope.
     */
    fun getSupplierInfo(pref: String): Observable<BaseResponseBean<Supplier>>
}
