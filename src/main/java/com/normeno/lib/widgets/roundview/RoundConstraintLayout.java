/*
 * A ConstraintLayout whose background is drawn by a RoundViewDelegate built from its layout
 * attributes; fill, corners and stroke are changed through getDelegate(), and each change redraws.
 */
package com.normeno.lib.widgets.roundview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout on a rounded background (the RoundView attributes).
 */
public class RoundConstraintLayout extends ConstraintLayout {

    private final RoundViewDelegate delegate;

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
