/*
 * Shrinks a single line of text to fit its measured width. onMeasure records the room left inside
 * the padding. onDraw then compares the trimmed text's width against that room and lowers the
 * pixel text size in proportion, never below minTextSize.
 */
package com.normeno.app.saas.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.normeno.app.saas.R;

public class CustomFitViewTextView extends AppCompatTextView {

  private int maxWidth;
  private float minTextSize = 10;

  public CustomFitViewTextView(Context context) {
    this(context, null);
  }

  public CustomFitViewTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomFitViewTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs){
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFitViewTextView);
    // The default of 10 is in pixels.
    minTextSize = a.getDimension(R.styleable.CustomFitViewTextView_minTextSize, minTextSize);
    a.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    TextPaint paint = getPaint();
    float originalTextSize = getTextSize();
    float textWidth = paint.measureText(getText().toString().trim());

    // Width scales linearly with size: at 40px the text measures 400px, so against 300px of room
    // the new size is 300 / (400 / 40) = 30px. setTextSize triggers a new layout and draw, so the
    // smaller size appears on the next pass. This class never enlarges the text again, and at the
    // minTextSize floor the text can still overflow.
    if (textWidth > maxWidth) {
      float newTextSize = (maxWidth / (textWidth / originalTextSize));
      setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize < minTextSize ? minTextSize : newTextSize);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The text's room is the spec size less the horizontal padding; it stays 0 until the first measure.
    maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
  }
}
