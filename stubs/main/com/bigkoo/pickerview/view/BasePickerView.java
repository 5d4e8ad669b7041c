// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the frame every picker shares.
// Views are made in code: a title bar (cancel, title, submit) over a row of wheel columns (NumberPicker), shown in
// a Dialog or laid over the bottom of the Activity's content, on a layer coloured PickerOptions.backgroundId.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected PickerOptions mPickerOptions;
    protected Context context;
    /** Title bar and wheels; child of rootView (a FrameLayout). */
    protected ViewGroup contentContainer;
    protected LinearLayout wheelsLayout;
    protected TextView tvTitle;
    private FrameLayout rootView;
    private Dialog mDialog;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /** Builds the frame from mPickerOptions; subclasses then add their columns to wheelsLayout. */
    protected void initViews() {
        PickerOptions o = mPickerOptions;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(o.backgroundId);
        rootView.setOnClickListener(v -> dismiss());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setClickable(true); // a touch on the picker itself does not reach rootView
        contentContainer = content;

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(o.bgColorTitle);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        final TextView cancel = titleButton(o.textContentCancel, o.textColorCancel);
        tvTitle = titleButton(o.textContentTitle, o.textColorTitle);
        tvTitle.setGravity(Gravity.CENTER);
        final TextView submit = titleButton(o.textContentConfirm, o.textColorConfirm);
        titleBar.addView(cancel);
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            returnData(submit);
            dismiss();
        });

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setBackgroundColor(o.bgColorWheel);
        wheelsLayout.setGravity(Gravity.CENTER);
        content.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        content.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, o.isDialog ? Gravity.CENTER : Gravity.BOTTOM));

        if (o.isDialog) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(rootView);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView titleButton(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(dp(16), 0, dp(16), 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /** A wheel column; with a label, the label stands beside it (isCenterLabel) or follows every value. */
    protected NumberPicker addWheel(final String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && label.length() > 0) {
            if (mPickerOptions.isCenterLabel) {
                TextView tv = new TextView(context);
                tv.setText(label);
                wheelsLayout.addView(tv);
            } else {
                wheel.setFormatter(value -> value + label);
            }
        }
        return wheel;
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Hands the current choice to the listener; v is the submit button. */
    protected abstract void returnData(View v);

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else if (!isShowing()) {
            Context c = context;
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            ViewGroup decor = ((Activity) c).findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** The picker's Dialog when PickerOptions.isDialog is set, else null. */
    public Dialog getDialog() {
        return mDialog;
    }
}
