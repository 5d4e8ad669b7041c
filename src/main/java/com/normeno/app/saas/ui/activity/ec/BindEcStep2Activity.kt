/*
 * Second step of a binding flow: it takes a BindEcResultBean from the launching Intent, shows its
 * fields with the password masked, and lets the user pick an order-price option and a push date
 * before submitting. jumpTo stores the bean under "data". initView reads it, builds the title bar,
 * wires the click listeners and fills the views. Pressing bind checks the date, disables the
 * button, shows loading and calls presenter.bindEc. The presenter then answers through the IView
 * callbacks, which hide loading. orderTax is shared between setData, the price popup and the bind
 * call.
 */
package com.normeno.app.saas.ui.activity.ec

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.normeno.app.saas.R
import com.normeno.app.saas.bean.ec.BindEcResultBean
import com.normeno.app.saas.contract.ec.BindEcContract
import com.normeno.app.saas.presenter.ec.BindEcPresenter
import com.normeno.app.saas.utils.AnalyticsUtils
import com.normeno.app.saas.widget.dialog.PickerDialogs
import com.normeno.app.saas.widget.popwindow.DateItem
import com.normeno.app.saas.widget.popwindow.HomeDatePopup
import com.normeno.lib.base.BasePresenter
import com.normeno.lib.base.activity.BaseMVPCompatActivity
import com.normeno.lib.log.DateUtils
import com.normeno.lib.log.ToastUtils
import com.normeno.lib.rxbus.RxBus
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_bind_ec_step2.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class BindEcStep2Activity : BaseMVPCompatActivity<BindEcPresenter>(), View.OnClickListener,
        BindEcContract.IView {


    /**
     * The insertion order of linkedMapOf sets the popup order, with key 2 first and then 1. Each
     * value is both the label shown and the text matched back to a key when the user picks one.
     */
    private val orderTaxMap: LinkedHashMap<Int, String> = linkedMapOf(2 to "按优惠后金额计算", 1 to "按优惠前金额计算")
    /**
     * Starts at 2, so setData shows the first label. Only the price popup changes it later.
     */
    private var orderTax = 2

    private lateinit var bean: BindEcResultBean

    override fun initPresenter(): BasePresenter<*, *> {
        return BindEcPresenter()
    }

    companion object {
        /**
         * The bean must be put under the "data" key, which is the key initView reads and casts
         * back.
         */
        fun jumpTo(
            context: Context,
            bindEcResultBean: BindEcResultBean
        ) {
            val intent = Intent(context, BindEcStep2Activity::class.java)
            intent.putExtra("data", bindEcResultBean)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before setData and any click, because bean is lateinit. The non-null cast
        // throws if the extra is missing.
        bean = intent.getParcelableExtra<Parcelable>("data") as BindEcResultBean
        initTitle()
        setListener()
        setData(bean)
    }

    /**
     * The bind button is not re-enabled here because the screen finishes right after.
     */
    override fun bindEcSuccess() {
        hideLoading()
        ToastUtils.show("")
        RxBus.getInstance().post(2000)
        AnalyticsUtils.track("YBM绑定页面-次数/人数", mapOf(
                "" to "" ))


        finish()
    }

    override fun bindEcFail(msg: String) {
        hideLoading()
        // Re-enables the button disabled in onClick so the user can retry.
        mBindTv.isEnabled = true
        ToastUtils.show(msg)
    }

    private fun setData(bean: BindEcResultBean) {
        mEcNameTv.text = bean.ybmName
        mEcPwdTv.text = getPwdString(bean.ybmPwd)
        mEcShopNameTv.text = bean.realName
        mEcShopAddressTv.text = bean.address


        mProductOrderPriceTv.text = orderTaxMap[orderTax]
        mOrderPushTimeTv.text = bean.orderPushTime
    }

    // Masks the password with one asterisk per character
    private fun getPwdString(ybmPwd: String?): CharSequence? {
        // Null or empty input returns null, which leaves the view blank. For example, "abc"
        // becomes "***", so only the length shows.
        if (ybmPwd.isNullOrEmpty()) {
            return null
        }
        val sb = StringBuilder()
        for (i in ybmPwd.indices) {
            sb.append("*")
        }
        return sb.toString()
    }


    private fun setListener() {
        mBindTv.setOnClickListener(this)
        mProductOrderPriceTv.setOnClickListener(this)
        mOrderPushTimeTv.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_ec_step2
    }

    private fun initTitle() {
        DefaultTitleBar.DefaultBuilder(context)
            .setNavigationClickListener(View.OnClickListener {
                AnalyticsUtils.track("YBM绑定页面-次数/人数", mapOf(
                        "" to "" ))


                finish()
            })
            .setTitle(getString(R.string.bind_ec))
            .build()
    }

    override fun onClick(v: View?) {
        when (v) {
            mBindTv -> {

                AnalyticsUtils.track("YBM绑定页面-次数/人数", mapOf(
                        "" to "" ))

                // A push date is required, and this check stops the presenter call while the field
                // is empty.
                if (mOrderPushTimeTv.text.isNullOrEmpty()) {
                    ToastUtils.show("")
                    return
                }
                // Disabling the button blocks duplicate submissions until a callback re-enables it
                // or the screen closes.
                mBindTv.isEnabled = false
                showLoading(null)
                // Null bean fields are sent as empty strings, and the date text is trimmed first.
                presenter.bindEc(
                    bean.ybmName ?: "",
                    bean.ybmPwd ?: "",
                    mOrderPushTimeTv.text.toString().trim(),
                    orderTax,
                    bean.realName ?: ""
                )
            }
            mProductOrderPriceTv -> {
                showSelectOrderPricePop()
            }

            mOrderPushTimeTv -> {
                showSelectPushTimePop()
            }
            else -> {
            }
        }
    }

    private fun showSelectOrderPricePop() {
        val list = ArrayList<DateItem>()
        orderTaxMap.forEach {
            // The entry whose key equals the current orderTax is marked as selected.
            list.add(DateItem(it.value, it.key == orderTax))
        }
        val datePopup = HomeDatePopup(this, list)
        datePopup.showPopupWindow(mProductOrderPriceTv)
        datePopup.setListener(object : HomeDatePopup.OnDateSelectedListener {
            override fun onItemClick(position: Int) {
                val dateItem = datePopup.getItem(position)
                mProductOrderPriceTv.text = dateItem.label
                // Maps the chosen label back to its key. The return is non-local, so it exits
                // onItemClick at the first match, because forEach is inline.
                orderTaxMap.forEach {
                    if (dateItem.label == it.value) {
                        orderTax = it.key
                        return
                    }
                }
            }
        })
    }

    @SuppressLint("SimpleDateFormat")
    private fun showSelectPushTimePop() {
        // The allowed range runs from January 1, 2000 (the month is zero-based) up to the current
        // time.
        val startDate = Calendar.getInstance().apply {
            set(2000, 0, 1)
        }
        val endDate = Calendar.getInstance()
        var date: Calendar? = null
        if (mOrderPushTimeTv.text.toString().trim().isNotEmpty()) {
            // Preselects the date already shown. Text that does not parse as yyyy-MM-dd gives null
            // instead of an exception.
            date = try {
                val parsed: Date = SimpleDateFormat("yyyy-MM-dd").parse(mOrderPushTimeTv.text.toString().trim())
                Calendar.getInstance().apply {
                    timeInMillis = parsed.time
                }
            } catch (e: Exception) {
                null
            }

        }
        PickerDialogs.showDateTimePicker(
                context, date, startDate, endDate, booleanArrayOf(true, true, true, false, false, false),
                object : PickerDialogs.DateSelectListener {
                    override fun onDateSelected(date: Date) {
                        // Uses the same yyyy-MM-dd pattern that showSelectPushTimePop parses, so a
                        // picked date can be read back the next time.
                        val dateText = DateUtils.formatDate(date.time, "yyyy-MM-dd")
                        mOrderPushTimeTv.text = dateText
                    }
                })
    }

    override fun checkEcBindingSuccess(bean: BindEcResultBean) {
        hideLoading()
        // Re-enables the button and toasts the bean's toString result.
        mBindTv.isEnabled = true
        ToastUtils.show(bean.toString())
    }

    override fun checkEcBindingFail(msg: String) {
        hideLoading()
        mBindTv.isEnabled = true
        ToastUtils.show(msg)
    }
    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        AnalyticsUtils.track("YBM绑定页面-次数/人数", mapOf(
                "" to "" ))


    }

}
