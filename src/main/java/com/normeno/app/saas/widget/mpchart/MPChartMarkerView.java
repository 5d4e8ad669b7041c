/*
 * Marker that shows the highlighted point's value, rounded by NumberFormatter to at most two
 * decimals, above the point.
 */
package com.normeno.app.saas.widget.mpchart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.normeno.app.saas.R;

public class MPChartMarkerView extends MarkerView {


    private TextView contentView;
    private MPPointF offset;


    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // For candle entries the high price is shown; every other entry shows its y value.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            contentView.setText(NumberFormatter.formatNumber(ce.getHigh(), 2));
        } else {
            contentView.setText(NumberFormatter.formatNumber(e.getY(), 2));
        }
        super.refreshContent(e, highlight);
    }

    /**
     * returns an offset object that represents the translation offset
     * for the marker drawing
     */
    @Override
    public MPPointF getOffset() {
        // The offset is computed once, on the first call, from the height the view has then, and
        // cached.
        if (offset == null) {
            // shift the marker up by its own height
            offset = new MPPointF(0, -getHeight());
        }

        return offset;
    }

    public MPChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout must contain a TextView with id tvContent, because refreshContent writes into
        // it.
        contentView = findViewById(R.id.tvContent);
    }
}
