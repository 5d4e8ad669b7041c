/*
 * Shows a centered popup from pop_change_pwd that an outside tap does not close. The constructor
 * inflates the content, looks up the checkbox and confirm view, then sets gravity. Tapping confirm
 * dismisses the popup and, only when the checkbox is ticked, calls setChangePwdNoti(false).
 */
package com.normeno.app.saas.widget.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.normeno.app.saas.R;
import com.normeno.app.saas.utils.AppPreferences;

import razerdp.basepopup.BasePopupWindow;

public class ChangePwdPopup extends BasePopupWindow {

    private View confirmView;
    private CheckBox checkBox;

    public ChangePwdPopup(Context context) {
        super(context);
        // Content must be set before initViews, because findViewById searches this content.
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

    private void onConfirmClick(View view) {
        dismiss();
        if (checkBox.isChecked()){
            AppPreferences.getInstance().setChangePwdNoti(false);
        }
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_change_pwd);
    }

}
