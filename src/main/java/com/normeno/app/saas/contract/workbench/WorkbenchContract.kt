package com.normeno.app.saas.contract.workbench

import com.normeno.lib.base.IBaseView

/**
 * The workbench tab and what its presenter tells it.
 */
interface WorkbenchContract {

    interface IWorkbenchView : IBaseView {
        fun showAdView()

        fun hideAdView()
    }
}
