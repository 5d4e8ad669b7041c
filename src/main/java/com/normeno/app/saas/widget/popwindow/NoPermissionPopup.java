package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.normeno.app.saas.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centered popup built from pop_no_permission.
 */
public class NoPermissionPopup extends BasePopupWindow {

    private View confirmView;
    private CheckBox checkBox;

    public NoPermissionPopup(Context context) {
        super(context);
        initViews();
        h(Gravity.CENTER);
        g(false);
    }

    private void initViews() {
        checkBox = e(R.id.checkbox);
        confirmView = e(R.id.tv_confirm);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Confirming only calls e(). No preference is written, whatever the checkbox shows.
     */
    private void onConfirmClick(View listItem) {
        e();
    }

    @Override
    public View c() {
        return d(R.layout.pop_no_permission);
    }

}
