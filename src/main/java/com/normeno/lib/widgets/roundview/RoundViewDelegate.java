/*
 * Holds the four values of a rounded background and keeps one GradientDrawable in step with them.
 * The constructor reads the values from layout attributes, and each setter stores one value.
 * apply() then pushes all four values into the drawable and sets it as the view's background.
 */
package com.normeno.lib.widgets.roundview;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.normeno.lib.R;

/**
 * The rounded background of a round view: fill colour, corner radius (px), stroke width (px) and
 * stroke colour; each change redraws the view's background.
 */
public class RoundViewDelegate {

    private final View view;
    /**
     * One drawable serves for the view's life; apply() reconfigures it in place rather than
     * building a new one.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    /**
     * Reads the rv_* attributes of the view's layout.
     */
    public RoundViewDelegate(View view, AttributeSet attrs) {
        this.view = view;
        // With null attrs, as from the one-argument RoundTextView constructor, each lookup below
        // returns its default of 0: a transparent fill, square corners and no stroke.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = a.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = a.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        // The TypedArray goes back to the pool once the four values are copied out; apply() uses
        // only the fields.
        a.recycle();
        apply();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        apply();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        apply();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        apply();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        apply();
    }

    private void apply() {
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        // A stroke width of 0 draws no border, whatever strokeColor holds.
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }
}
