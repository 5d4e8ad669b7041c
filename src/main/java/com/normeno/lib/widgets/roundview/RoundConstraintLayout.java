package com.normeno.lib.widgets.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normeno.lib.R;

/**
 * A ConstraintLayout on a rounded background (the RoundView attributes).
 */
public class RoundConstraintLayout extends ConstraintLayout {

    private final RoundViewDelegate delegate;

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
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
}
