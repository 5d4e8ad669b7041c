/*
 * Keeps a "select all, then exclude" check selection. Every stock line starts selected, and the
 * user deselects the lines to leave out. Each CheckDrugBean holds its own selection flag, while
 * CheckStateManager holds the selected count and the list of excluded drugs. Construction resets
 * the count to total and item clicks recompute it. The OK action adds deselected lines to
 * recordDrugList, which initStockData reads to keep them deselected on later loads.
 */
package com.normeno.app.saas.presenter.check

import com.normeno.app.saas.bean.check.CheckDrugBean
import com.normeno.app.saas.bean.check.RecordDrugBean
import com.normeno.app.saas.utils.checkdrug.CheckStateManager

class AllAddLocationCheckPresenter : AddLocationCheckPresenter() {
    override fun initStockData(list: List<CheckDrugBean>, first: Boolean) {

        // A drug stays deselected if it matches any recorded drug, so exclusions carry over to
        // later loads.
        for (drugBean in list) {
            drugBean.isSelected = true

            for (recordDrugBean in CheckStateManager.recordDrugList) {
                if (CheckStateManager.isSameDrug(drugBean, recordDrugBean)) {
                    drugBean.isSelected = false
                }
            }

        }

        // Only the first load derives the count from the filtered drugs; later loads leave the
        // count that clicks have set.
        if (first) {
            CheckStateManager.checkSelectTotal = CheckStateManager.total - CheckStateManager.countFilteredDrugs()
        }
    }

    companion object {

        fun newInstance(): AllAddLocationCheckPresenter {
            return AllAddLocationCheckPresenter()
        }

        /**
         * Each call builds a new presenter, the same as newInstance.
         */
        fun getInstance() = newInstance()
    }

    init {
        CheckStateManager.checkType = 1
        CheckStateManager.checkSelectTotal = CheckStateManager.total
    }

    /**
     * Recounts from scratch, for example total 10 with 3 deselected items in list gives 7; a null
     * isSelected throws.
     */
    override fun setItemClick(list: List<CheckDrugBean>) {
        CheckStateManager.checkSelectTotal = CheckStateManager.total
        for (checkDrugBean in list) {
            if (!checkDrugBean.isSelected!!) {
                CheckStateManager.checkSelectTotal = CheckStateManager.checkSelectTotal - 1
            }
        }
    }

    /**
     * Only deselected lines are recorded, and nothing here removes entries or skips duplicates.
     */
    override fun setOkClick(list: List<CheckDrugBean>) {
        for (checkDrugBean in list) {
            if (!checkDrugBean.isSelected!!) {
                CheckStateManager.recordDrugList.add(RecordDrugBean(
                        checkDrugBean.lotNumber,
                        checkDrugBean.stockNumber,
                        checkDrugBean.positionIds,
                        checkDrugBean.productPref,
                        checkDrugBean.lotnumberPref,
                        checkDrugBean.positionId,
                        checkDrugBean.inventoryPref
                ))
            }
        }
    }
}
