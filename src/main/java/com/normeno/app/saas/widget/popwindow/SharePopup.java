package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeno.app.saas.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.c;
import razerdp.util.animation.f;

/**
 * Bottom sheet with two share rows and a cancel row. Only cancel calls e(); share taps leave the
 * popup as it is.
 */
public class SharePopup extends BasePopupWindow {
    private TextView cancelView;
    private LinearLayout friendsView;
    private LinearLayout wechatView;
    private OnShareListener listener;

    public SharePopup(Context context) {
        super(context);
        initViews();
        h(Gravity.BOTTOM);
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected Animation a() {
        return c.a().a(f.y).a();
    }

    @Override
    protected Animation b() {
        return c.a().a(f.C).b();
    }

    private void initViews() {

        friendsView = e(R.id.llShareFriends);
        wechatView = e(R.id.llShareWechat);
        cancelView = e(R.id.tvCancel);
        cancelView.setOnClickListener(this::onCancelClick);
        friendsView.setOnClickListener(this::onFriendsClick);
        wechatView.setOnClickListener(this::onWechatClick);

    }

    private void onCancelClick(View view) {
        e();
    }

    private void onFriendsClick(View view) {
        // Taps are ignored until setListener has been called.
        if (listener != null) {
            listener.onFriendsShare();
        }
    }

    private void onWechatClick(View view) {
        if (listener != null) {
            listener.onWechatShare();
        }
    }

    @Override
    public View c() {
        return d(R.layout.dialog_share);
    }

    public interface OnShareListener {
        void onFriendsShare();

        void onWechatShare();

    }
}
