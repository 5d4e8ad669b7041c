package com.normeno.lib.widgets.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.normeno.lib.R;

/**
 * A TextView on a rounded background (attributes rv_backgroundColor, rv_cornerRadius,
 * rv_strokeWidth, rv_strokeColor).
 */
public class RoundTextView extends AppCompatTextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        delegate = new RoundViewDelegate(this,
                a.getColor(R.styleable.RoundView_rv_backgroundColor, 0),
                a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0),
                a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0),
                a.getColor(R.styleable.RoundView_rv_strokeColor, 0));
        a.recycle();
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    public void setCornerRadius(int cornerRadius) {
        delegate.setCornerRadius(cornerRadius);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (delegate == null) {
            super.setBackgroundColor(color);
        } else {
            delegate.setBackgroundColor(color);
        }
    }
}
