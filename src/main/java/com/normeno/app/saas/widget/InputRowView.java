/*
 * Builds the row in code from three children in a fixed order: the required marker, the title, and
 * a single-line, end-aligned EditText that takes the remaining width. The value starts read-only.
 * Callers must call setContentInputEnable(true) before the user can type, and they read and write
 * the value through getContent and setContent.
 */
package com.normeno.app.saas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normeno.app.saas.R;

/**
 * A form row: title (with a red * when the value is required) and a value that can be typed in
 * while input is enabled. Title and hint come from the layout (irTitle, irHint).
 */
public class InputRowView extends LinearLayout {

    private final TextView mustView;
    private final EditText contentView;

    public InputRowView(Context context) {
        this(context, null);
    }

    public InputRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Applies 15 dp of side padding converted to pixels, for example 45 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        mustView = new TextView(context);
        mustView.setText("*");
        mustView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryRed));
        // INVISIBLE rather than GONE keeps the star's width, so titles line up whether or not a
        // row is required.
        mustView.setVisibility(INVISIBLE);
        addView(mustView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333333));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentView = new EditText(context);
        // A transparent background removes the EditText's default underline, so the value reads as
        // plain text.
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        contentView.setSingleLine(true);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(ContextCompat.getColor(context, R.color.text_color_666666));
        // Width 0 with weight 1 gives the value all the space left after the star and the title.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // When irTitle or irHint is absent, getString returns null and the title or hint stays
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputRowView);
        titleView.setText(a.getString(R.styleable.InputRowView_irTitle));
        contentView.setHint(a.getString(R.styleable.InputRowView_irHint));
        a.recycle();
        // Every row starts read-only, including rows inflated from a layout.
        setContentInputEnable(false);
    }

    public void setMust(boolean must) {
        mustView.setVisibility(must ? VISIBLE : INVISIBLE);
    }

    /**
     * While disabled the value is only shown.
     */
    public void setContentInputEnable(boolean enable) {
        contentView.setEnabled(enable);
        // The focus flags follow the enabled state, so a read-only value cannot take focus or
        // bring up the keyboard.
        contentView.setFocusable(enable);
        contentView.setFocusableInTouchMode(enable);
    }

    /**
     * Replaces whatever filters the field had, for example a length limit.
     */
    public void setFilters(InputFilter[] filters) {
        contentView.setFilters(filters);
    }

    public void setInputType(int type) {
        contentView.setInputType(type);
    }

    /**
     * Returns an empty string, not null, when nothing has been entered.
     */
    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
