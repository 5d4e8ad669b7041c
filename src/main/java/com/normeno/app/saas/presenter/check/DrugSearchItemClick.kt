/*
 * Click callback that passes the chosen CheckDrugBean, possibly null, to the view's
 * onItemSelected.
 */
package com.normeno.app.saas.presenter.check

import com.normeno.app.saas.bean.check.CheckDrugBean

internal class DrugSearchItemClick constructor(private val presenter: DrugSearchPresenter):
        Function1<CheckDrugBean?, Unit> {
    override fun invoke(bean: CheckDrugBean?) {
        presenter.getView().onItemSelected(bean)
    }
}
