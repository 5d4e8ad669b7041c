// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: a y axis on the left
// or right of the chart; each data set is drawn against the axis it depends on.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT, RIGHT}

    public enum YAxisLabelPosition {OUTSIDE_CHART}

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

    /** Only OUTSIDE_CHART is used (labels are drawn beside the plot area). */
    public void setPosition(YAxisLabelPosition position) {
    }
}
