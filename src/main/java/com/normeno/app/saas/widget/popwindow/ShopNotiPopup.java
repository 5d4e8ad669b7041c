/*
 * Builds its popup from pop_shop_noti and fills it in initViews: the scroll view's height is set
 * from the screen height and the text view gets an inline string. Outside taps are disabled, so
 * the confirm view is the only exit.
 */
package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normeno.app.saas.R;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.utils.BindEcUtil;
import com.normeno.lib.log.ScreenUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centered notice with fixed text. Confirming turns the shop notice preference off, calls dismiss(),
 * then opens the app through BindEcUtil.
 */
public class ShopNotiPopup extends BasePopupWindow {
    private View confirmView;
    private ScrollView scrollView;
    private TextView contentView;

    public ShopNotiPopup(Context context) {
        super(context);
        // Content first, since initViews looks up views in it.
        setContentView(onCreateContentView());
        initViews();
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
    }

    private void initViews() {
        confirmView = findViewById(R.id.tv_confirm);
        scrollView = findViewById(R.id.scrollView);
        contentView = findViewById(R.id.tv_content);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // Integer division of the height from ScreenUtils; for example a height of 1920 gives 960,
        // and a body longer than that scrolls.
        layoutParams.height = ScreenUtils.getScreenHeight()/2;
        scrollView.setLayoutParams(layoutParams);
        confirmView.setOnClickListener(this::onConfirmClick);

        // The body is a literal joined with newlines, not a string resource, so changing it means
        // editing this code.
        String content = "晨光商城迁移公告\n" +
                "尊敬的晨光商城用户：\n" +
                "　　您好！\n" +
                "　　为进一步提升用户采购服务体验，“晨光商城”已于2月23日合并到“云桥商城”（ https://www.yunqiao.example ），您在晨光商城享有的所有采购服务将转移到云桥商城，我们将继续为您提供购买便宜好药的优质服务。\n" +
                "　　您在晨光商城待使用的优惠券，已于2月23日发放到您的云桥账号，请登录云桥PC/APP端“我的”--“优惠券”中查看优惠券明细。\n" +
                "　　如优惠券未发放到您的云桥账号，您需要完成以下操作：\n" +
                "　　1.注册云桥账号\n" +
                "　　2.绑定云桥账号\n" +
                "　　具体操作请复制链接到浏览器查看：http://help.chenguang.example/guide\n" +
                "　　关于本次调整，如有任何的疑问和建议，欢迎来电咨询400-000-0000。为了不辜负每一位药店人的支持，晨光也将不断优化系统功能、提升产品服务、为您带来更好的体验。";
        contentView.setText(content);
    }

    private void onConfirmClick(View view) {
        // The preference is written before dismiss and before openEcApp, so it is already stored
        // when either runs.
        AppPreferences.getInstance().setShopNoti(false);
        dismiss();
        BindEcUtil.INSTANCE.openEcApp(getContext());
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_shop_noti);
    }

}
