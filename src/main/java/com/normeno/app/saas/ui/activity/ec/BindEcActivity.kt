/*
 * Checks the marketplace name and password locally, then asks the presenter to verify the binding.
 * The next button is disabled while the request runs, and both outcomes enable it again. On
 * success the result bean goes to the second step and this screen finishes.
 */
package com.normeno.app.saas.ui.activity.ec

import android.os.Bundle
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.ec.BindEcResultBean
import com.normeno.app.saas.contract.ec.BindEcContract
import com.normeno.app.saas.presenter.ec.BindEcPresenter
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_bind_ec.*

/**
 * Binding step 1: the marketplace account and password are checked; the account found opens step 2.
 */
class BindEcActivity : BaseMVPCompatActivity<BindEcPresenter>(), BindEcContract.IView {

    override fun initPresenter(): BasePresenter<*, *> = BindEcPresenter()

    override fun getLayoutId(): Int = R.layout.activity_bind_ec

    override fun initView(savedInstanceState: Bundle?) {
        DefaultTitleBar.DefaultBuilder(this)
            .setTitle(getString(R.string.bind_ec))
            .build()
        mNextTv.setOnClickListener {
            val name = mEcNameEt.text.toString().trim()
            val pwd = mEcPwdEt.text.toString()
            // The name is trimmed but the password is sent as typed. The first empty field stops
            // here with its hint toast.
            when {
                name.isEmpty() -> ToastUtils.show(getString(R.string.bind_ec_name_hint))
                pwd.isEmpty() -> ToastUtils.show(getString(R.string.bind_ec_pwd_hint))
                else -> {
                    // Disabling the button blocks a second request until a callback enables it
                    // again.
                    mNextTv.isEnabled = false
                    showLoading(null)
                    presenter.checkEcBinding(name, pwd)
                }
            }
        }
    }

    override fun checkEcBindingSuccess(bean: BindEcResultBean) {
        hideLoading()
        mNextTv.isEnabled = true
        BindEcStep2Activity.jumpTo(this, bean)
        finish()
    }

    override fun checkEcBindingFail(msg: String) {
        hideLoading()
        mNextTv.isEnabled = true
        ToastUtils.show(msg)
    }

    // This screen starts no bind request of its own, so these two callbacks only hide loading and
    // show the message.
    override fun bindEcSuccess() {
        hideLoading()
    }

    override fun bindEcFail(msg: String) {
        hideLoading()
        ToastUtils.show(msg)
    }
}
