package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.normeno.app.saas.utils.TextSpanUtils;
import com.normeno.app.saas.utils.TickCalculator;
import com.normeno.app.saas.utils.UiTextUtils;
import com.normeno.app.saas.widget.mpchart.DecimalFormatter;
import com.normeno.app.saas.widget.mpchart.MPChartMarkerView;
import com.normeno.app.saas.widget.mpchart.NumberFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * How the home tab writes its figures: today's amounts shrink past eight characters, missing
 * warning counts show a placeholder, chart titles, values and markers drop needless decimals, and a
 * chart's axis takes five ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class FiguresFormatTest {

    static int size(SpannableString text) {
        return text.getSpans(0, text.length(), AbsoluteSizeSpan.class)[0].getSize();
    }

    @Test
    public void figuresAreWrittenTheWayTheScreenShowsThem() {
        assertEquals(24, size(TextSpanUtils.buildSizedText("12345.60", 24, 14)));
        assertEquals(14, size(TextSpanUtils.buildSizedText("123456.70", 24, 14)));

        TextView view = new TextView(RuntimeEnvironment.getApplication());
        UiTextUtils.SpanHelper.setTextOrPlaceholder(view, "22");
        assertEquals("22", view.getText().toString());
        for (String missing : new String[]{null, "null", "null%", "  "}) {
            UiTextUtils.SpanHelper.setTextOrPlaceholder(view, missing);
            assertEquals(" - - ", view.getText().toString());
        }

        assertEquals("1141.8", DecimalFormatter.formatOrDefault(1141.80, "- -", false));
        assertEquals("33.82%", DecimalFormatter.formatOrDefault(33.8216, "- -", true));
        assertEquals("- -", DecimalFormatter.formatOrDefault(null, "- -", true));
        assertEquals("12.5", NumberFormatter.formatNumber(12.50, 2));
        assertEquals("3", NumberFormatter.formatNumber(3.001, 2));

        // a chart's marker shows the value it points at
        MPChartMarkerView marker = new MPChartMarkerView(RuntimeEnvironment.getApplication(), R.layout.custom_marker_view);
        marker.refreshContent(new Entry(0, 12.5f), new Highlight(0, 12.5f, 0));
        assertEquals("12.5", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());

        // five ticks for a chart's axis, also when every point has the same value
        assertEquals(Arrays.asList(5.0, 5.5, 6.0, 6.5, 7.0), TickCalculator.calculateTicks(5, 5, 5));
        assertEquals(Arrays.asList(-0.02, 9.98, 19.98, 29.98, 39.98), TickCalculator.calculateTicks(-0.02, 33.33, 5));
    }
}
