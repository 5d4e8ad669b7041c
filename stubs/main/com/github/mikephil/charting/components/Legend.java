// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: the legend. The
// stand-in always draws it as one centred row below the chart, left to right, which is the layout the callers set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {NONE}

    public enum LegendHorizontalAlignment {CENTER}

    public enum LegendVerticalAlignment {BOTTOM}

    public enum LegendOrientation {HORIZONTAL}

    public enum LegendDirection {LEFT_TO_RIGHT}

    private LegendEntry[] custom;

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDirection(LegendDirection direction) {
    }

    /** The legend is never drawn inside the plot area here. */
    public void setDrawInside(boolean drawInside) {
    }

    /** Entries shown instead of the data sets' labels. */
    public void setCustom(LegendEntry[] entries) {
        custom = entries;
    }

    public LegendEntry[] getCustom() {
        return custom;
    }
}
