/*
 * Shows a centered popup from pop_no_permission that an outside tap does not close, so its confirm
 * view is the way to dismiss it.
 */
package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.normeno.app.saas.R;

import razerdp.basepopup.BasePopupWindow;

public class NoPermissionPopup extends BasePopupWindow {

    private View confirmView;
    private CheckBox checkBox;

    public NoPermissionPopup(Context context) {
        super(context);
        // Content must be set before initViews, because findViewById searches this content;
        // gravity and the outside-dismiss setting are applied afterwards.
        setContentView(onCreateContentView());
        initViews();
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
    }

    private void initViews() {
        checkBox = findViewById(R.id.checkbox);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Confirming only calls dismiss(). No preference is written, whatever the checkbox shows.
     */
    private void onConfirmClick(View view) {
        dismiss();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_no_permission);
    }

}
