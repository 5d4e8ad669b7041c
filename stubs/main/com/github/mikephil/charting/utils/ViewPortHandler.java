// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: the chart's drawing
// area (inside the axis labels and legend), handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
