/*
 * Builds a slide-up sheet from dialog_share and routes each of its two share rows to its own
 * callback on an optional OnShareListener.
 */
package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeno.app.saas.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Bottom sheet with two share rows and a cancel row. Only cancel calls dismiss(); share taps leave the
 * popup as it is.
 */
public class SharePopup extends BasePopupWindow {
    private TextView cancelView;
    private LinearLayout friendsView;
    private LinearLayout wechatView;
    private OnShareListener listener;

    public SharePopup(Context context) {
        super(context);
        // Content is set before initViews, since the row lookups search it.
        setContentView(onCreateContentView());
        initViews();
        setPopupGravity(Gravity.BOTTOM);
    }

    /**
     * The handlers read this field at click time, so it can be set or replaced any time before a
     * tap.
     */
    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides the sheet in from the bottom; the dismiss animation slides it back down.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    private void initViews() {

        friendsView = findViewById(R.id.llShareFriends);
        wechatView = findViewById(R.id.llShareWechat);
        cancelView = findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this::onCancelClick);
        friendsView.setOnClickListener(this::onFriendsClick);
        wechatView.setOnClickListener(this::onWechatClick);

    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onFriendsClick(View view) {
        // With no listener set, a tap on this row does nothing.
        if (listener != null) {
            listener.onFriendsShare();
        }
    }

    private void onWechatClick(View view) {
        if (listener != null) {
            listener.onWechatShare();
        }
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_share);
    }

    /**
     * Implementers provide both methods: onFriendsShare is called from the llShareFriends row and
     * onWechatShare from the llShareWechat row.
     */
    public interface OnShareListener {
        void onFriendsShare();

        void onWechatShare();

    }
}
