/*
 * A text view whose background is the rounded drawable of a RoundViewDelegate; corner and colour
 * changes are passed to the delegate, which redraws the background each time.
 */
package com.normeno.lib.widgets.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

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
        delegate = new RoundViewDelegate(this, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    public void setCornerRadius(int cornerRadius) {
        delegate.setCornerRadius(cornerRadius);
    }

    @Override
    public void setBackgroundColor(int color) {
        // delegate is still null if the superclass constructor calls this override, so that call
        // falls back to a plain colour; later calls become the rounded background's fill.
        if (delegate == null) {
            super.setBackgroundColor(color);
        } else {
            delegate.setBackgroundColor(color);
        }
    }
}
