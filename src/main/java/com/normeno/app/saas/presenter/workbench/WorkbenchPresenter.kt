package com.normeno.app.saas.presenter.workbench

import com.normeno.app.saas.contract.workbench.WorkbenchContract
import com.normeno.app.saas.utils.AdManager
import com.normeno.lib.base.BasePresenter

/**
 * Each time the workbench shows, the store's current ad is fetched again (AdManager keeps it for
 * the next start of the app).
 */
class WorkbenchPresenter : BasePresenter<Any, WorkbenchContract.IWorkbenchView>() {

    fun refreshData() {
        AdManager.requestAd()
    }

    companion object {
        fun newInstance(): WorkbenchPresenter = WorkbenchPresenter()
    }
}
