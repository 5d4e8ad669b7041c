package com.normeno.app.saas.bean.check

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 盘点单
 */
@Parcelize
class CheckListBean(
    val id: Int = 0,
    val pref: String = "",
    val titleString: String? = null,
    val ticketUser: String? = null,
    val ticketTime: String? = null,
    val counts: Double = 0.0,
    val positionNames: String? = null,
    val planLoss: Double = 0.0,
    val planMulti: Double = 0.0,
    val lossTotal: Double = 0.0,
    //0 未开始 1 进行中 2 已完成
    val mobileState: Int = 0,
    //0 正常 1 简单 2 动态正常 3 动态简单
    val inventoryType: Int = 0,
    val inventoryAllYn: Int? = null
) : Parcelable
