/*
 * Wraps a DialogPlus dialog with a shared header layout (title and second content) and footer
 * layout (left and right buttons), built and created in a constructor. The chainable setters find
 * views by id in that dialog's header or footer and change them, and show displays the dialog only
 * for a live Activity. A single static DialogStyle is applied when each builder is created and
 * again by prepare, giving text colors to the title, second content and both buttons.
 */
package com.normeno.lib.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.normeno.lib.R;

/**
 * Describe : 统一DialogBuilder
 * </p>
 */

public class DialogBuilder {

    private Context context;
    private DialogPlusBuilder builder;
    /**
     * Created in the constructor and set to null by dismiss; every setter and getter reads it, so
     * they must be called before dismiss.
     */
    private DialogPlus dialog;

    public DialogBuilder(Context context, BaseAdapter adapter, boolean cancelable) {
        this(context, adapter, cancelable, null);
    }

    public DialogBuilder(Context context, BaseAdapter adapter, boolean cancelable, OnDismissListener dialogListener) {
        this.context = context;

        // The content is a centered, full-width empty TextView, so the visible text comes from the
        // header and the buttons come from the footer.
        TextView hv = new TextView(context);
        hv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hv.setGravity(Gravity.CENTER);
        ViewHolder holderView = new ViewHolder(hv);

        builder = DialogPlus.newDialog(context);
        // create builds the dialog at once, so the header and footer views already exist when
        // applyStyle and the setters look them up.
        dialog = builder
            .setGravity(Gravity.CENTER)
            .setContentHolder(holderView)
            .setHeader(R.layout.dialog_plus_header)
            .setCancelable(cancelable)
            .setFooter(R.layout.dialog_plus_footer)
            .setOnDismissListener(dialogListener)
            .create();

        applyStyle(DialogBuilder.getDefaultStyle());
    }

    /**
     * Takes a DialogPlusBuilder and content view prepared by the caller; unlike the other
     * constructor, it sets no dismiss listener.
     */
    public DialogBuilder(Context context, BaseAdapter adapter, View holderView, boolean cancelable, DialogPlusBuilder builder) {
        this.context = context;

        ViewHolder holder = new ViewHolder(holderView);

        this.builder = builder;
        dialog = this.builder
            .setGravity(Gravity.CENTER)
            .setContentHolder(holder)
            .setHeader(R.layout.dialog_plus_header)
            .setCancelable(cancelable)
            .setFooter(R.layout.dialog_plus_footer)
                .create();
        applyStyle(DialogBuilder.getDefaultStyle());
    }

    public void show() {
        // The dialog is shown only when the context is an Activity that is not finishing;
        // otherwise the call does nothing.
        if (dialog != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // After this the builder cannot show again, since dialog stays null.
        dialog = null;
    }

    /**
     * A field of -1 means no color is set, and that view keeps its layout color; other values are
     * color resource ids read as a ColorStateList, so they may be plain colors or selectors.
     */
    private void applyStyle(DialogStyle style) {
        Resources res = context.getResources();
        if (style.titleColor != -1) {
            ColorStateList colors = res.getColorStateList(style.titleColor);
            if (colors != null) {
                getTitleView().setTextColor(colors);
            }
        }
        if (style.secondContentColor != -1) {
            ColorStateList colors = res.getColorStateList(style.secondContentColor);
            if (colors != null) {
                getSecondContentView().setTextColor(colors);
            }
        }
        if (style.buttonColor != -1) {
            ColorStateList colors = res.getColorStateList(style.buttonColor);
            if (colors != null) {
                getLeftButton().setTextColor(colors);
                getRightButton().setTextColor(colors);
            }
        }
    }

    /**
     * One style object shared by all builders and created lazily; changing its fields affects
     * builders created or prepared afterwards.
     */
    private static DialogStyle defaultStyle;

    public static DialogStyle getDefaultStyle() {
        if (defaultStyle == null) {
            defaultStyle = new DialogStyle();
        }
        return defaultStyle;
    }

    public DialogBuilder setTitle(CharSequence titleStr) {
        // Title and second content live in the header layout, and the buttons live in the footer
        // layout.
        TextView titleTv = dialog.getHeaderView().findViewById(R.id.dialog_title);
        titleTv.setText(titleStr);
        return this;
    }

    public DialogBuilder setTitleVisible(boolean flag) {
        TextView titleTv = dialog.getHeaderView().findViewById(R.id.dialog_title);
        if(flag){
            titleTv.setVisibility(View.VISIBLE);
        }else{
            // GONE also removes the title's space from the header layout.
            titleTv.setVisibility(View.GONE);
        }
        return this;
    }

    public DialogBuilder setSecondContent(CharSequence cs) {
        TextView contentTv = dialog.getHeaderView().findViewById(R.id.dialog_second_content);
        contentTv.setText(cs);
        return this;
    }

    public DialogBuilder setCenteredSecondContent(CharSequence cs) {
        TextView contentTv = dialog.getHeaderView().findViewById(R.id.dialog_second_content);
        // Only the horizontal gravity is set, so the text is centered across the width and keeps
        // its vertical placement.
        contentTv.setGravity(Gravity.CENTER_HORIZONTAL);
        contentTv.setText(cs);
        return this;
    }

    public DialogBuilder setSecondContentVisible(boolean flag) {
        TextView contentTv = dialog.getHeaderView().findViewById(R.id.dialog_second_content);
        if(flag){
            contentTv.setVisibility(View.VISIBLE);
        }else{
            contentTv.setVisibility(View.GONE);
        }
        return this;
    }

    public DialogBuilder setLeftButton(CharSequence cs, View.OnClickListener listener) {
        Button lb = dialog.getFooterView().findViewById(R.id.footer_left_button);
        lb.setText(cs);
        // The listener replaces any earlier one on this button.
        lb.setOnClickListener(listener);
        return this;
    }

    public DialogBuilder setRightButton(CharSequence cs, View.OnClickListener listener) {
        Button rb = dialog.getFooterView().findViewById(R.id.footer_right_button);
        rb.setText(cs);
        rb.setOnClickListener(listener);
        return this;
    }

    /**
     * Takes a color value, unlike DialogStyle, which holds resource ids.
     */
    public DialogBuilder setLeftButtonTextColor(int color) {
        Button lb = dialog.getFooterView().findViewById(R.id.footer_left_button);
        lb.setTextColor(color);
        return this;
    }

    public DialogBuilder setRightButtonTextColor(int color) {
        Button rb = dialog.getFooterView().findViewById(R.id.footer_right_button);
        rb.setTextColor(color);
        return this;
    }

    /**
     * The same setters under the names some screens use: message = second content, button 1 =
     * left, button 2 = right.
     */
    public DialogBuilder setMessage(CharSequence cs) {
        return setSecondContent(cs);
    }

    public DialogBuilder setBtn1(CharSequence cs, View.OnClickListener listener) {
        return setLeftButton(cs, listener);
    }

    public DialogBuilder setBtn2(CharSequence cs, View.OnClickListener listener) {
        return setRightButton(cs, listener);
    }

    public DialogBuilder setBtn2TextColor(int color) {
        return setRightButtonTextColor(color);
    }

    /**
     * Applies the shared default style again, e.g. after it was changed.
     */
    public DialogBuilder prepare() {
        applyStyle(DialogBuilder.getDefaultStyle());
        return this;
    }

    public DialogBuilder makeRightButtonBold() {
        Button rb = dialog.getFooterView().findViewById(R.id.footer_right_button);
        // Fake bold draws the button's current typeface thicker instead of switching to a bold
        // font.
        rb.getPaint().setFakeBoldText(true);
        return this;
    }

    public DialogBuilder setLeftButtonVisible(boolean flag) {
        Button lb = dialog.getFooterView().findViewById(R.id.footer_left_button);
        if(flag){
            lb.setVisibility(View.VISIBLE);
        }else{
            lb.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Looks the view up on each call; applyStyle uses these getters too.
     */
    public TextView getTitleView() {
        return dialog.getHeaderView().findViewById(R.id.dialog_title);
    }

    public TextView getSecondContentView() {
        return dialog.getHeaderView().findViewById(R.id.dialog_second_content);
    }

    public Button getLeftButton() {
        return dialog.getFooterView().findViewById(R.id.footer_left_button);
    }

    public Button getRightButton() {
        return dialog.getFooterView().findViewById(R.id.footer_right_button);
    }

}
