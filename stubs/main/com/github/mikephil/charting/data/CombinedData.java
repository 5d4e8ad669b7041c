// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: the data of a
// CombinedChart (the callers give it line data only).
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;

    public void setData(LineData data) {
        lineData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public float getXMin() {
        return lineData == null ? 0f : lineData.getXMin();
    }

    public float getXMax() {
        return lineData == null ? 0f : lineData.getXMax();
    }
}
