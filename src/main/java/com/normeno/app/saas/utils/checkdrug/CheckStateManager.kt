/*
 * Holds the settings and collected records of one stock check as mutable state in a process-wide
 * singleton. setSearchData turns the chosen option labels into numeric codes. getFilteredDrugs and
 * countFilteredDrugs then select from recordDrugList by stockType. updateStoreType drops the
 * records through clearRecords when the stock filter flips between zero and non-zero stock.
 * saveState writes all eight fields to AppPreferences and restoreState reads the same eight back,
 * so restored values match only what the last saveState stored.
 */
package com.normeno.app.saas.utils.checkdrug

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckLocationBean
import com.normeno.app.saas.bean.check.RecordDrugBean
import com.normeno.app.saas.utils.AppPreferences

/**
 * 用于管理盘点过程中的状态
 */
object CheckStateManager {
    //盘点条件
    //0：按批号计数  1: 按成品计数
    var inventoryType:Int = 1
    //满足条件的分类  0：只0库存  1：非0库存  2：全部
    var stockType:Int = 2
    //位置类型  0：全部  1：自定义
    var locationType:Int = 0
    //位置ids
    var positionIds = ArrayList<Int>()
    //盘点商品类型 1：全部商品
    var checkType:Int = 1
    //盘点数据
    var recordDrugList: ArrayList<RecordDrugBean> = ArrayList()

    //盘点选中需要展示的数据统计
    var checkSelectTotal: Int = 0

    //盘点总数据统计
    var total: Int = 0


    /**
     * 设置盘点条件
     */
    fun setSearchData(
        selectInventoryType: String,
        selectStockType: String,
        selectCheckType: String,
        selectLocationType: String,
        storeLocationBeanList: List<CheckLocationBean>
    ) {
        this.inventoryType = if (selectInventoryType == "正常盘点") 0 else 1
        this.locationType = if (selectLocationType == "全部") 0 else 1
        this.stockType = when (selectStockType) {
            "0库存" -> 0
            "非0库存" -> 1
            else -> 2
        }
        // checkType is set only for the all-products label; any other label leaves the previous
        // value in place.
        if (selectCheckType == "全部商品") {
            this.checkType = 1
        }

        positionIds.clear()

        for (bean in storeLocationBeanList) {
            if (bean.isSelected) {
                // This throws a NullPointerException if a selected location has a null id.
                positionIds.add(bean.id!!)
            }
        }
    }

    //获取选中的数据
    fun getFilteredDrugs():ArrayList<RecordDrugBean> {
           //筛选盘点数据
           val recordDrugList = ArrayList<RecordDrugBean>()
           when(stockType){
               0 -> {
                   //只0库存
                   for (i in CheckStateManager.recordDrugList.size - 1 downTo 0) {
                       if (CheckStateManager.recordDrugList[i].stockNum == 0.0) {
                           recordDrugList.add(CheckStateManager.recordDrugList[i])
                       }
                   }
               }
               1 -> {//非0库存
                   for (i in CheckStateManager.recordDrugList.size - 1 downTo 0) {
                       if (CheckStateManager.recordDrugList[i].stockNum != 0.0) {
                           recordDrugList.add(CheckStateManager.recordDrugList[i])
                       }
                   }
               }
               2 -> {//全部
                   for (i in CheckStateManager.recordDrugList.size - 1 downTo 0) {
                       recordDrugList.add(CheckStateManager.recordDrugList[i])
                   }
               }
           }
            return recordDrugList;
    }

    //统计选中的数据数量
    fun countFilteredDrugs():Int {
        //筛选盘点数据
        var count = 0
        // This uses the same tests as getFilteredDrugs, so the count equals the size of that list
        // without building it.
        when(stockType){
            0 -> {
                //只0库存
                for (i in CheckStateManager.recordDrugList.size - 1 downTo 0) {
                    if (CheckStateManager.recordDrugList[i].stockNum == 0.0) {
                        count++
                    }
                }
            }
            1 -> {//非0库存
                for (i in CheckStateManager.recordDrugList.size - 1 downTo 0) {
                    if (CheckStateManager.recordDrugList[i].stockNum != 0.0) {
                        count++
                    }
                }
            }
            2 -> {//全部
                for (i in CheckStateManager.recordDrugList.size - 1 downTo 0) {
                    count++
                }
            }
        }
        return count;
    }

    /**
     * 更新库存类型
     */
    fun updateStoreType(currentType:String,nextType:String){
        when(nextType){
            "非0库存" ->{
                // clearRecords sets checkType to 1, and it is then set to 0, so later switches
                // between the two stock labels no longer clear records; switching to any other
                // label never clears. For example, going from 0库存 to 非0库存 with checkType 1 clears
                // the records, and switching back afterwards keeps them.
                if(currentType == "0库存" && checkType ==1){
                    clearRecords()
                    checkType = 0
                }
            }
            "0库存" ->{
                if(currentType == "非0库存" && checkType ==1){
                    clearRecords()
                    checkType = 0
                }
            }
        }
    }

    /**
     * 判断药品是否重复
     */
    fun isSameDrug(drug: CheckDrugBean, compareDrug: RecordDrugBean):Boolean{
        // inventoryType 0 matches drugs by the lot number field; any other value matches them by
        // the product field.
        return if(inventoryType == 0) {
            drug.lotnumberPref == compareDrug.lotnumberPref
        }else{
            drug.productPref == compareDrug.productPref
        }
    }



    /**
     * 重置数据
     */
    fun resetState(){
        inventoryType = 1
        stockType = 2
        // New list instances are assigned instead of clearing the old ones, so lists held by
        // callers keep their contents; locationType, checkSelectTotal and total are left
        // unchanged.
        positionIds = ArrayList()
        checkType = 1
        recordDrugList = ArrayList()
    }

    /**
     * 保存一些需要缓存的数据
     */
    fun saveState(){
        AppPreferences.getInstance().saveCheckState(
            inventoryType,
            stockType,
            locationType,
            positionIds,
            checkType,
            recordDrugList,
            checkSelectTotal,
            total
        )
    }

    /**
     * 恢复缓存的数据
     */
    fun restoreState(){
        inventoryType = AppPreferences.getInstance().inventoryType
        stockType = AppPreferences.getInstance().stockType
        locationType = AppPreferences.getInstance().locationType
        // The lists are replaced by the instances AppPreferences returns rather than filled in
        // place.
        positionIds = AppPreferences.getInstance().positionIds
        checkType = AppPreferences.getInstance().checkType
        recordDrugList = AppPreferences.getInstance().recordDrugList
        checkSelectTotal = AppPreferences.getInstance().checkSelectTotal
        total = AppPreferences.getInstance().total
    }

    /**
     * 清除当前选中的记录
     */
    fun clearRecords(){
        // This resets checkType to 1, which updateStoreType then overrides to 0.
        recordDrugList = ArrayList()
        checkType =1
        checkSelectTotal = 0
        total = 0
    }
}
