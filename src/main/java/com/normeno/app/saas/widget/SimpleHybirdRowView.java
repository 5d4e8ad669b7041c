/*
 * Builds a two-text row in code: a dark title on the left and an end-aligned value that takes the
 * rest of the width. An optional icon is appended after the value the first time one is set.
 * setSubTitle and setContent both write the value; setContent accepts styled text and returns the
 * row for chaining. setHasContent and setSubColor both change only the value's colour, so
 * whichever is called last decides it.
 */
package com.normeno.app.saas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normeno.app.saas.R;

/**
 * 一行：左侧标题，右侧内容（选中的值或带入的值）；标题与初始内容可在布局中用 shrTitle、shrSubTitle 给出
 */
public class SimpleHybirdRowView extends LinearLayout {

    private final TextView titleView;
    private final TextView subTitleView;

    public SimpleHybirdRowView(Context context) {
        this(context, null);
    }

    public SimpleHybirdRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        // Applies 15 dp of side padding converted to pixels, for example 45 px at density 3.0.
        setPadding(padding, 0, padding, 0);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333333));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTitleView.setGravity(Gravity.END);
        subTitleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_666666));
        // Width 0 with weight 1 pushes the value against the right edge and leaves any icon added
        // later its own width after it.
        addView(subTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // When shrTitle or shrSubTitle is absent, getString returns null and that text stays
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleHybirdRowView);
        titleView.setText(a.getString(R.styleable.SimpleHybirdRowView_shrTitle));
        subTitleView.setText(a.getString(R.styleable.SimpleHybirdRowView_shrSubTitle));
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Returns the text as shown, so styling applied through setContent is lost here.
     */
    public String getSubTitle() {
        return subTitleView.getText().toString();
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * Takes a resolved colour value, not a resource id, unlike setHasContent, which resolves its
     * own colours.
     */
    public void setSubColor(int color) {
        subTitleView.setTextColor(color);
    }

    public SimpleHybirdRowView setContent(CharSequence content) {
        subTitleView.setText(content);
        return this;
    }

    /**
     * 有内容时深色显示，只有提示文字时浅色显示
     */
    public SimpleHybirdRowView setHasContent(boolean hasContent) {
        // Dark (333333) when the value is real and light (999999) when only hint-like text is
        // shown.
        subTitleView.setTextColor(ContextCompat.getColor(getContext(),
                hasContent ? R.color.text_color_333333 : R.color.text_color_999999));
        return this;
    }

    private ImageView rightIconView;

    /**
     * An icon after the value, e.g. the arrow of a row that can be tapped; -1 removes it.
     */
    public void setRightIconViewDrawable(int res) {
        // The icon view is created on the first call, added as the last child and reused
        // afterwards, so a row that is never given an icon carries no extra view.
        if (rightIconView == null) {
            rightIconView = new ImageView(getContext());
            addView(rightIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // GONE frees the icon's width for the value. Passing -1 after an arrow hides the arrow but
        // keeps the view for a later call.
        rightIconView.setVisibility(res == -1 ? GONE : VISIBLE);
        if (res != -1) {
            rightIconView.setImageResource(res);
        }
    }
}
