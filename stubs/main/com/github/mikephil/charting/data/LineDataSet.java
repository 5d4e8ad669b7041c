// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: the entries of one
// line and how it is drawn (colour, width, circles, values) and against which y axis.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private int highLightColor = Color.rgb(255, 187, 115);
    private int circleHoleColor = Color.WHITE;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Colour of the line marking the highlighted entry. */
    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public int getColor() {
        return color;
    }

    /** Line width in dp. */
    public float getLineWidth() {
        return lineWidth;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Index of the entry in this set, or -1. */
    public int getEntryIndex(Entry e) {
        return entries.indexOf(e);
    }

    public String getLabel() {
        return label;
    }
}
