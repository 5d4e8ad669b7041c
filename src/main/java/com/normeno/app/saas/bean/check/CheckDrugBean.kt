package com.normeno.app.saas.bean.check

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 盘点商品：一个商品（简单盘点）或一个批号（正常盘点）的账面库存与实盘数量
 */
@Parcelize
class CheckDrugBean(
    val commonName: String? = null,
    val productName: String? = null,
    val barCode: String? = null,
    val attributeSpecification: String? = null,
    val packgeUnitName: String? = null,
    val manufacturer: String? = null,
    val productEndDate: String? = null,
    val lotNumber: String? = null,
    val positionname: String? = null,
    val positionNameCollection: String? = null,
    val retailPrice: Double = 0.0,
    //账面库存
    val inventory: Double = 0.0,
    val stockNumber: Double = 0.0,
    val availableStockNumber: Double = 0.0,
    //实盘数量
    var actualStore: Double = 0.0,
    //损溢备注
    var profitLossCause: String? = null,
    val productPref: String = "",
    val lotnumberPref: String = "",
    val inventoryPref: String? = null,
    val positionIds: String? = null,
    val positionId: Int? = null,
    //0 未盘 1 已盘
    val temporaryState: Int? = null,
    var isSelected: Boolean? = false,
    var canChange: Boolean = false
) : Parcelable
