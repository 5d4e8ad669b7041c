// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves: the chart's
// description; it has no text in this stand-in, so only setEnabled applies.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
