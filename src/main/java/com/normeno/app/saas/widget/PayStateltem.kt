/*
 * Displays the merchant's payment-activation status as a rounded card and routes taps on its
 * action text to a page chosen by that status. setStatus stores the PayStatus and fills the texts.
 * The click handler, attached once during inflation, reads the stored status only when tapped, so
 * a tap before setStatus falls to the default branch.
 */
package com.normeno.app.saas.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.normeno.app.saas.R
import com.normeno.app.saas.bean.pay.PayStatus
import com.normeno.app.saas.flutterplugin.PageRouter
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.widgets.roundview.RoundConstraintLayout
import kotlinx.android.synthetic.main.item_pay.view.*

class PayStateltem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RoundConstraintLayout(context, attrs) {

    // Holds the last status passed to setStatus. While it is null, a tap opens the same page as
    // status 0.
    var info: PayStatus? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_pay, this)
        initView()
    }

    private fun initView() {
        tv_pay_state.setOnClickListener {
            // organSign is read at click time, so it reflects the stored user info at that moment.
            val organSign = AppPreferences.getInstance().userInfo.organSign
            val status = info?.status
            // Statuses 1 and 3 both open fillinfo and differ only in shopType. Statuses 2 and 4
            // both open approvedetail, and 4 also passes showbottom = 1.
            when (status) {
                0 -> {
                    PageRouter.openPage(
                        context, "shopstylelist", mapOf(
                            "organSign" to organSign
                        )
                    )
                }
                1 -> {
                    PageRouter.openPage(
                        context, "fillinfo", mapOf(
                            "shopType" to "merchant"
                        )
                    )
                }
                2 -> {
                    PageRouter.openPage(
                        context, "approvedetail", emptyMap()
                    )
                }
                3 -> {
                    PageRouter.openPage(
                        context, "fillinfo", mapOf(
                            "shopType" to "personal"
                        )
                    )
                }
                4 -> {
                    PageRouter.openPage(
                        context, "approvedetail", mapOf(
                            "showbottom" to "1"
                        )
                    )
                }
                else -> {
                    PageRouter.openPage(
                        context, "shopstylelist", mapOf(
                            "organSign" to organSign
                        )
                    )
                }
            }
        }
    }

    fun setStatus(info: PayStatus) {
        // Hiding the error label first means only status 3 shows it, so a later call with another
        // status clears it.
        tv_info_error.visibility = View.GONE
        this.info = info
        when (info.status) {
            0 -> {
                tv_pay_state.text = "立即开通"
                tv_info.text = "开通后，智慧脸收银系统可实现扫码收款（支持微信、支付宝、云闪付）"
            }
            1 -> {
                tv_pay_state.text = "完善资料"
                tv_info.text = "您的门店资料尚未提交，请完善资料后提交审核"
            }
            2 -> {
                tv_pay_state.text = "资料审核中"
                tv_info.text = "您的门店资料已提交，预计会在1个工作日内完成审核"
            }
            3 -> {
                tv_pay_state.text = "修改资料"
                // Unlike the other branches, status 3 shows the status's own extraMsg rather than
                // fixed text.
                tv_info.text = info.extraMsg
                tv_info_error.visibility = View.VISIBLE
            }
            4 -> {
                tv_pay_state.text = "查看门店资料"
                tv_info.text = "您已成功进件！可以使用聚合支付收银"
            }
            else -> {
                // Unknown codes reuse status 0's button label with a different description,
                // matching the click handler's fallback to the status 0 page.
                tv_pay_state.text = "立即开通"
                tv_info.text = "支持微信、支付宝、银联扫码收款，可信用卡付款"
            }
        }
    }
}
