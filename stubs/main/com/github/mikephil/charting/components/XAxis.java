// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: the x axis, drawn
// along the bottom of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {BOTTOM}

    /** Only BOTTOM is used (and drawn). */
    public void setPosition(XAxisPosition position) {
    }
}
