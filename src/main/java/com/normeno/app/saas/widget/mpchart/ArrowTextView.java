/*
 * Text view that paints its own speech-bubble background: a rounded rectangle filled with bgColor
 * across the top, and a triangle pointing down from its bottom edge to the bottom of the view,
 * centered horizontally. The text is drawn over both shapes. Sizes and color come from XML
 * attributes or the setters, and any size still zero is given a default the first time the view
 * draws.
 */
package com.normeno.app.saas.widget.mpchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.normeno.app.saas.R;

public class ArrowTextView extends androidx.appcompat.widget.AppCompatTextView {
    private float arrowWidth;
    private float arrowHeight;
    private float radius;
    private int bgColor;

    /**
     * Reads no attributes, so every size and bgColor stay zero until onDraw substitutes its
     * defaults.
     */
    public ArrowTextView(Context context) {
        super(context);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Dimensions arrive in pixels, missing ones as 0, and a missing bg_color as red. The
        // TypedArray is recycled once all four values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ArrowTextView);
        radius = typedArray.getDimension(R.styleable.ArrowTextView_radius,0);
        arrowWidth= typedArray.getDimension(R.styleable.ArrowTextView_arrow_width,0);
        arrowHeight= typedArray.getDimension(R.styleable.ArrowTextView_arrow_height,0);
        bgColor = typedArray.getColor(R.styleable.ArrowTextView_bg_color, android.graphics.Color.RED);
        typedArray.recycle();
    }

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
        invalidate();
    }

    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        // A bgColor of 0, which is the field's unset value, is painted as red.
        paint.setColor(bgColor == 0 ? Color.RED:bgColor);
        paint.setAntiAlias(true);
        // Zero sizes become 5dp, 20dp and 15dp converted to pixels and are written back into the
        // fields, so setting 0 later brings the default back on the next draw.
        if (radius==0)
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        if (arrowWidth==0)
            arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        if (arrowHeight==0)
            arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int width = getWidth();
        Float viewHeight =  (getHeight() - arrowHeight);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), viewHeight), radius, radius, paint);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        float width2 = width / 2.0f;
        float left = width2 - (arrowWidth / 2.0f);
        float right = width2 + (arrowWidth / 2.0f);
        // arrowViewHeight equals getHeight(), so the tip touches the bottom edge. For a 100x60 px
        // view with a 20x15 px arrow, the rectangle covers y 0..45, the base runs from x 40 to 60
        // at y 44, and the tip sits at (50, 60).
        float arrowViewHeight = viewHeight + arrowHeight;
        path.moveTo(width2, arrowViewHeight);
        // The base sits one pixel inside the rectangle so that no seam shows between the two
        // shapes.
        path.lineTo(left, viewHeight - 1);
        path.lineTo(right, viewHeight - 1);
        path.lineTo(width2, arrowViewHeight);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

}
