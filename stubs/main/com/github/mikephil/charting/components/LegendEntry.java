// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: one item of a
// custom legend.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public Legend.LegendForm form;
    public int formColor;
}
