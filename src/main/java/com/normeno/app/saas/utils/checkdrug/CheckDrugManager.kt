/*
 * Keeps in-memory state for one drug inventory count, held by a single shared instance. init, add
 * and restore fill two lists: cacheList holds drugs already checked, and checkedList holds drugs
 * still shown as unchecked. checked moves a drug from checkedList to cacheList. addCache and
 * getUpload gather drugs into a separate upload list. Drugs are matched by lotnumberPref when
 * data.inventoryType is 0 or 2, and by inventoryPref otherwise, including when data is null.
 * Listener callbacks report the size of checkedList first and the size of cacheList second.
 */
package com.normeno.app.saas.utils.checkdrug

import android.content.Context
import android.os.Bundle
import com.normeno.app.saas.MyApplication
import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.CheckListBean
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.log.Logger

/**
 * 控制盘点的自定义类
 * 管理已校验集合与未校验集合，以及盘点总数
 */
class CheckDrugManager private constructor(context: Context) {

    /**
     * 自定义校验监听
     */
    interface CheckCountListener {
        /**
         * 校验数量改变
         * @param unChecked 未校验数
         * @param checked 已校验数
         */
        fun onCheckCountChange(unChecked: Int, checked: Int)
    }

    /** 已校验药品的缓存集合 **/
    val cacheList = ArrayList<CheckDrugBean>()

    /**
     * Despite its name, this list is counted as the unchecked side, and onSaveInstanceState stores
     * it through saveUncheckedList.
     */
    val checkedList = ArrayList<CheckDrugBean>()

    /* 缓存上层页面数量 */
    var checkTotal = 0

    /* 缓存上层页面数量 */
    var unCheckTotal = 0

    /* 缓存上层页面数据 */
    var data: CheckListBean? = null

    /* 盘点数量监听 */
    var mCheckCountListener: CheckCountListener? = null

    /* 是否加载过数据 */
    var hasInitData = false

    /**
     * The lazy block runs once on first access and is synchronized by default. JvmName renames the
     * property getter so it does not clash with getInstance.
     */
    companion object {
        /* 单例 */
        @get:JvmName("instanceValue")
        val instance by lazy { CheckDrugManager(MyApplication.getContext()) }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * 加入缓存数据
     * 加入缓存一个未校验的药品
     */
    fun addCache(checkDrugBean: CheckDrugBean) {
        // This is the same key rule as the other lookups. For example, with inventoryType 2 a bean
        // with an equal lotnumberPref counts as the same drug.
        var drug = when {
            data?.inventoryType == 0 //按批号
                    || data?.inventoryType == 2 -> unCheckedList.firstOrNull { it.lotnumberPref == checkDrugBean.lotnumberPref }
            else ->  unCheckedList.firstOrNull { it.inventoryPref == checkDrugBean.inventoryPref }
        }

        if (drug != null) { // 删除原
            unCheckedList.remove(drug)
        }
        // Removing the old entry first leaves at most one entry per key, and the newest bean wins.
        unCheckedList.add(checkDrugBean) // 加新
    }

    val unCheckedList = ArrayList<CheckDrugBean>()

    /**
     * getUpload returns this same list object, so callers see later merges and clearCache.
     */
    val uploadList = ArrayList<CheckDrugBean>()

    /**
     * 清空待上传药品列表
     */
    fun clearCache() {
        uploadList.clear()
    }

    /**
     * 返回一个待上传药品列表
     */
    fun getUpload(): ArrayList<CheckDrugBean> {
        // Each staged drug replaces any upload entry with the same key, so repeated calls build up
        // the list without duplicates.
        unCheckedList.forEach { checkDrugBean: CheckDrugBean ->
            val drug = when {
                data?.inventoryType == 0 //按批号
                        || data?.inventoryType == 2 -> uploadList.firstOrNull { it.lotnumberPref == checkDrugBean.lotnumberPref }
                else ->  uploadList.firstOrNull { it.inventoryPref == checkDrugBean.inventoryPref }
            }
            if (drug != null) { // 删除
                uploadList.remove(drug)
            }
            uploadList.add(checkDrugBean) // 加新
        }
        unCheckedList.clear() // 清空未校验集合，方便下次操作
        return uploadList
    }

    /**
     * 返回盘点总数
     * 已盘点和未盘点
     */
    fun getTotal() = unCheckTotal + checkTotal

    /**
     * 初始化数据
     * @param checkListBean 盘点列表，请查阅[CheckListBean]
     * @param drugList 待校验药品列表，请查阅[CheckDrugBean]
     * @param checkedTab 是否为已校验页面
     */
    @Synchronized
    fun init(checkListBean: CheckListBean, drugList: MutableList<CheckDrugBean>, checkedTab: Boolean) {
        data = checkListBean

        // Only the list for the current tab is cleared, so the other tab's data survives a reload.
        if (checkedTab) {
            cacheList.clear()
        } else {
            checkedList.clear()
        }

        // mobileState 为 2 时数据只加入缓存集合
        when {
            // When mobileState is 2, everything goes to cacheList even on the unchecked tab. In
            // that case checkedList has just been cleared and cacheList is appended to rather than
            // replaced.
            checkListBean.mobileState == 2 -> cacheList.addAll(drugList)
            checkedTab -> cacheList.addAll(drugList)
            else -> checkedList.addAll(drugList)
        }

        mCheckCountListener?.onCheckCountChange(checkedList.size, cacheList.size)
        hasInitData = true
    }

    /**
     * Unlike init, this appends a further page to the tab's list without clearing it.
     */
    @Synchronized
    fun add(drugList: MutableList<CheckDrugBean>, checkedTab: Boolean) {
        if (checkedTab) {
            cacheList.addAll(drugList)
        } else {
            checkedList.addAll(drugList)
        }
        mCheckCountListener?.onCheckCountChange(checkedList.size, cacheList.size)
        hasInitData = true
    }

    @Synchronized
    fun restore(bundle: Bundle) {
        // If data is already loaded, the in-memory state is kept and the saved copy is ignored.
        if (hasInitData) {
            return
        }
        data = bundle.getParcelable("check_list_bean")
        // The stored checked list goes back into cacheList and the stored unchecked list into
        // checkedList, mirroring onSaveInstanceState.
        cacheList.addAll(AppPreferences.getInstance().checkedList)
        checkedList.addAll(AppPreferences.getInstance().uncheckedList)
        mCheckCountListener?.onCheckCountChange(checkedList.size, cacheList.size)
        hasInitData = true
    }

    fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelable("check_list_bean", instance.data)
        AppPreferences.getInstance().saveCheckedList(instance.cacheList)
        AppPreferences.getInstance().saveUncheckedList(instance.checkedList)
    }

    /**
     * 添加一个已校验药品
     */
    fun checked(mDrugBean: CheckDrugBean) {
        // A drug whose key is already in cacheList is ignored, but the listener still fires with
        // the current sizes.
        if (!hasChecked(mDrugBean)) { // 缓存没有才添加
            cacheList.add(mDrugBean) // 添加到缓存
            unCheckRemove(mDrugBean) // 删除已校验栏目中的该药品
        }
        mCheckCountListener?.onCheckCountChange(checkedList.size, cacheList.size)
    }

    /** 删除已校验栏目中的该药品 */
    fun unCheckRemove(mDrugBean: CheckDrugBean) {
        // Only the first match is removed, which is enough while each key appears once.
        val drug = when {
            data?.inventoryType == 0 //按批号
                    || data?.inventoryType == 2 -> checkedList.firstOrNull { it.lotnumberPref == mDrugBean.lotnumberPref } // 已校验栏目是否有这个药品
            else ->  checkedList.firstOrNull { it.inventoryPref == mDrugBean.inventoryPref }
        }

        if (drug != null) {
            checkedList.remove(drug) // 删除已校验栏目中的该药品
        }
    }

    /**
     * 是否已经校验过该药品
     */
    fun hasChecked(item: CheckDrugBean) = when {
        data?.inventoryType == 0 //按批号
                || data?.inventoryType == 2 -> cacheList.firstOrNull { checkDrugBean ->
                    checkDrugBean.lotnumberPref == item.lotnumberPref
                }
        else -> cacheList.firstOrNull { checkDrugBean ->
            checkDrugBean.inventoryPref == item.inventoryPref
        }
    } != null

    /**
     * unCheckedList and uploadList are not cleared here.
     */
    fun reset() {
        Logger.d("---", "reset")
        data = null
        cacheList.clear()
        checkedList.clear()
        mCheckCountListener = null
        hasInitData = false
        checkTotal = 0
        unCheckTotal = 0
    }

    /* 已加载的药品数与盘点总数不一致时返回 true */
    fun canCommit() = instance.checkedList.size + instance.cacheList.size != instance.getTotal()
}
