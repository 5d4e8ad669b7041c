/*
 * Shows a read-only announcement screen. The title bar gets a fixed title, and the single text
 * view receives a fixed body once in initView, with full-width spaces indenting each paragraph.
 */
package com.normeno.app.saas.ui.activity.owner

import android.os.Bundle
import android.widget.TextView

import butterknife.BindView

import com.normeno.app.saas.R
import com.normeno.lib.base.activity.BaseCompatActivity
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar

class ShopNotificationActivity : BaseCompatActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_shop_notification
    }

    /**
     * ButterKnife injects this from R.id.tv_content. Because it is lateinit, reading it before
     * that binding throws.
     */
    @BindView(R.id.tv_content)
    lateinit var tvContent: TextView
    override fun initView(savedInstanceState: Bundle?) {
        DefaultTitleBar.DefaultBuilder(this).setTitle("云帆商城迁移公告").build()
        // The body is one constant literal with newline-separated paragraphs, so changing the
        // notice means editing this string.
        tvContent.text = "尊敬的云帆商城用户：\n" +
                "　　您好！\n" +
                "　　为进一步提升用户采购服务体验，“云帆商城”已于2月23日合并到“优选商城”（ https://www.mall.example ），您在云帆商城享有的所有采购服务将转移到优选商城，我们将继续为您提供购买便宜好药的优质服务。\n" +
                "　　您在云帆商城待使用的优惠券，已于2月23日发放到您的优选账号，请登录优选PC/APP端“我的”--“优惠券”中查看优惠券明细。\n" +
                "　　如优惠券未发放到您的优选账号，您需要完成以下操作：\n" +
                "　　1.注册优选账号\n" +
                "　　2.绑定优选账号\n" +
                "　　具体操作请复制链接到浏览器查看：http://help.mall.example/7078/6e55\n" +
                "　　关于本次调整，如有任何的疑问和建议，欢迎来电咨询400-000-0000。为了不辜负每一位药店人的支持，云帆也将不断优化系统功能、提升产品服务、为您带来更好的体验。"

    }
}
