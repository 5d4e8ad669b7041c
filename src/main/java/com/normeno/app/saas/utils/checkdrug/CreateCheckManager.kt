/*
 * Holds the state of one matching-inspection session as a process-wide singleton, tracking entries
 * in three lists: cacheList for lookups, createList for the current batch and uploadList for the
 * accumulated result. inventoryAllYn decides the matching key everywhere: 0 or 2 compares
 * lotnumberPref, and any other value, including null, compares inventoryPref. check fills
 * createList, and getUpload merges that batch into uploadList and empties it. The lists survive
 * activity recreation through AppPreferences.
 */
package com.normeno.app.saas.utils.checkdrug

import android.content.Context
import android.os.Bundle
import com.normeno.app.saas.MyApplication
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.utils.AppPreferences

//匹配巡检
class CreateCheckManager private constructor(context: Context) {

    var cacheList: ArrayList<CheckDrugBean> = ArrayList()
    var createList: ArrayList<CheckDrugBean> = ArrayList()
    var uploadList: ArrayList<CheckDrugBean> = ArrayList()

    //盘点类型
    var inventoryType: Int? = 1

    //巡检方式 0：分区 1：品种 2：批号
    var pref: String? = null //品种区间
    /**
     * Drives key choice in hasChecked, getDrugBean, check and getUpload.
     */
    var inventoryAllYn: Int? = null // 巡检分区id

    companion object {
        @get:JvmName("instanceValue")
        val instance: CreateCheckManager by lazy { CreateCheckManager(MyApplication.getContext()) }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * 保存Activity销毁前状态
     *
     * @param bundle
     */
    fun onSaveInstanceState(bundle: Bundle) {
        // Only a flag goes into the bundle. Each list is written to a preference whose getter
        // restore reads back into that same list.
        bundle.putBoolean("save", true)
        AppPreferences.getInstance().saveCreateList(cacheList)
        AppPreferences.getInstance().saveCreateCacheList(createList)
        AppPreferences.getInstance().saveCreateUploadList(uploadList)

    }

    /**
     * 恢复Activity销毁前状态
     *
     * @param bundle
     */
    fun restore(bundle: Bundle) {
        // The bundle is ignored, and the lists are replaced by whatever AppPreferences returns.
        cacheList = AppPreferences.getInstance().createList
        uploadList = AppPreferences.getInstance().createUploadList
        createList = AppPreferences.getInstance().createCacheList
    }

    fun hasChecked(item: CheckDrugBean?): Boolean {
        return if (inventoryAllYn == 0 || inventoryAllYn == 2) {
            cacheList.find { it.lotnumberPref == item?.lotnumberPref } != null
        } else {
            cacheList.find { it.inventoryPref == item?.inventoryPref } != null
        }
    }

    fun getDrugBean(item: CheckDrugBean?): CheckDrugBean? {
        return if (inventoryAllYn == 0 || inventoryAllYn == 2) {
            cacheList.find { it.lotnumberPref == item?.lotnumberPref }
        } else {
            cacheList.find { it.inventoryPref == item?.inventoryPref }
        }
    }

    fun clearCache() {
        uploadList.clear()
    }

    fun addCache(bean: CheckDrugBean) {
        cacheList.add(bean)
    }

    /**
     * Keeps at most one createList entry per key. A re-checked item replaces its old entry and
     * moves to the end.
     */
    fun check(bean: CheckDrugBean) {
        var old: CheckDrugBean? = if (inventoryAllYn == 0 || inventoryAllYn == 2) {
            createList.find { it.lotnumberPref == bean.lotnumberPref }
        } else {
            createList.find { it.inventoryPref == bean.inventoryPref }
        }
        if (old != null) {
            createList.remove(old)
        }
        createList.add(bean)
    }

    fun remove(bean: CheckDrugBean?) {
        if (bean == null) return
        // Removes by equality, so it has no effect unless an equal instance is in cacheList.
        cacheList.remove(bean)
    }

    /**
     * 获取最终结果
     */

    fun getUpload(): ArrayList<CheckDrugBean> {
        val removeList = ArrayList<CheckDrugBean>()
        // Drops uploaded entries that share a key with the new batch. For example, if uploadList
        // holds A(lot1) and B(lot2) and createList holds A'(lot1), the result is B followed by A'.
        createList.forEach { createInfo ->
            uploadList.forEach { uploadInfo ->
                if (inventoryAllYn == 0 || inventoryAllYn == 2) {
                    if (createInfo.lotnumberPref == uploadInfo.lotnumberPref) {
                        removeList.add(uploadInfo)
                    }
                } else {
                    if (createInfo.inventoryPref == uploadInfo.inventoryPref) {
                        removeList.add(uploadInfo)
                    }
                }

            }
        }
        uploadList.removeAll(removeList)
        uploadList.addAll(ArrayList(createList))
        createList.clear() //每次生成后清空
        // Returns the live list, not a copy.
        return uploadList
    }

    fun reset() {
        cacheList.clear()
        uploadList.clear()
        createList.clear()
        pref = null
        inventoryAllYn = null
        // Restores the session defaults. A null inventoryAllYn falls back to inventoryPref
        // matching.
        inventoryType = 1
    }
}
