/*
 * Restores and records drug selections for a partial location stock check, keeping all state in
 * the shared CheckStateManager object rather than in the presenter. Construction resets the check
 * type and selection count. initStockData then marks each listed drug selected when it matches a
 * recorded drug. setItemClick recounts the selections, and setOkClick appends every selected drug
 * to recordDrugList as a RecordDrugBean.
 */
package com.normeno.app.saas.presenter.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.RecordDrugBean
import com.normeno.app.saas.utils.checkdrug.CheckStateManager

class PartAddLocationCheckPresenter : AddLocationCheckPresenter() {

    companion object {
        fun newInstance(): PartAddLocationCheckPresenter {
            return PartAddLocationCheckPresenter()
        }

        fun getInstance() = newInstance()
    }

    init {
        // Creating any instance overwrites the shared check type and count, so a new presenter
        // discards the previous screen's count.
        CheckStateManager.checkType = 0
        CheckStateManager.checkSelectTotal = 0
    }

    /**
     * 按已记录的盘点药品恢复选中状态
     **/
    override fun initStockData(list: List<CheckDrugBean>, first: Boolean) {

        list.forEach {

            // Cleared first so a drug that no longer matches any record loses a stale selection;
            // several matching records still give just true.
            it.isSelected = false
            CheckStateManager.recordDrugList.forEach { r ->

                if (CheckStateManager.isSameDrug(it, r)) {
                    it.isSelected = true
                }
            }
        }

        if (first) {
            // The total is taken from countFilteredDrugs only on the first load; later calls keep
            // the count from setItemClick.
            CheckStateManager.checkSelectTotal = CheckStateManager.countFilteredDrugs()
        }
    }

    override fun setItemClick(list: List<CheckDrugBean>) {
        // Recounted from scratch on each click, for example three items with two selected give 2;
        // a null isSelected throws here.
        CheckStateManager.checkSelectTotal = 0
        list.forEach {
            if (it.isSelected!!) {
                CheckStateManager.checkSelectTotal = CheckStateManager.checkSelectTotal + 1
            }
        }
    }

    override fun setOkClick(list: List<CheckDrugBean>) {
        list.forEach {
            // Nothing checks recordDrugList for an existing entry, so calling this twice appends
            // the same selected drugs again.
            if (it.isSelected!!) {
                CheckStateManager.recordDrugList.add(
                    RecordDrugBean(
                        it.lotNumber,
                        it.stockNumber,
                        it.positionIds,
                        it.productPref,
                        it.lotnumberPref,
                        it.positionId,
                        it.inventoryPref
                    )
                )
            }
        }
    }

}
