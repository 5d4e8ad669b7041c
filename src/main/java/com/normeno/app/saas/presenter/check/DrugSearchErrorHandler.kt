/*
 * Error callback for drug searches. Only a BaseException makes the view show its search failure;
 * other errors are ignored.
 */
package com.normeno.app.saas.presenter.check

import com.normeno.lib.rx.BaseException

internal class DrugSearchErrorHandler constructor(private val presenter: DrugSearchPresenter): Function2<Throwable?, String?, Unit> {
    override fun invoke(fail: Throwable?, msg: String?) {
        if(fail is BaseException) {
            presenter.getView().onSearchFail()
        }
    }
}
