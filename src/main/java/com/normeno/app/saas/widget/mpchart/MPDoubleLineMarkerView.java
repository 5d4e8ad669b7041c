/*
 * Chart marker that, on a highlight, shows the x label and the values of up to two line data sets
 * at the same index, tinted with the color each entry carries as its data. It reads the chart's
 * LineData directly, treating data set 0 as the primary value and data set 1, when present, as a
 * second row. Each refresh restarts an RxJava timer whose completion clears the chart's highlight,
 * so the marker hides itself about four seconds after the last highlight.
 */
package com.normeno.app.saas.widget.mpchart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.normeno.app.saas.R;
import com.normeno.lib.log.Logger;
import com.normeno.lib.widgets.roundview.RoundTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Custom implementation of the MarkerView.
 *
 * 自定义高亮点marker
 */
public class MPDoubleLineMarkerView extends MarkerView {


    private TextView contentTextView;
    private TextView secondaryTextView;
    private TextView valueTextView;
    private MPPointF offset;

    private RoundTextView chartSecondRound;
    private RoundTextView chartFirstRound;

    CombinedChart chart;
    List<String> labels;
    /**
     * Holds the running auto-hide timer so the next refresh can cancel it.
     */
    Disposable disposable;
    private LinearLayout secondLineLayout;

    /**
     * Text appended after the displayed values.
     */
    String unit;


    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MPDoubleLineMarkerView(Context context, int layoutResource, CombinedChart chart, List<String> labels, String firstLegend, String secondLegend,String unit) {
        super(context, layoutResource);

        this.chart = chart;
        this.labels = labels;
        // Every id looked up here must exist in the layout, because refreshContent writes into all
        // of these views.
        contentTextView = findViewById(R.id.tvContent);
        secondaryTextView = findViewById(R.id.tvContent1);
        valueTextView = findViewById(R.id.tvContent2);

        chartSecondRound = findViewById(R.id.chart_second_round);
        chartFirstRound = findViewById(R.id.chart_first_round);
        secondLineLayout = findViewById(R.id.chart2_ll);
        this.unit = unit;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        LineData lineData = chart.getLineData();
        Logger.log("", lineData.getDataSetCount() + "");
        LineDataSet leftDataSet = (LineDataSet) lineData.getDataSetByIndex(0);

        // With no line data set there is nothing to show; the method returns before the marker's
        // own refresh.
        if (leftDataSet == null) {
            return;
        }
        LineDataSet rightDataSet = null;
        if (lineData.getDataSetCount() == 2) {
            rightDataSet = (LineDataSet) lineData.getDataSetByIndex(1);
        }
        // position is the entry's index within the data set the highlight belongs to. It indexes
        // both sets and the labels list, so those three must line up by index.
        int position = highlight.getDataSetIndex() == 0 ? leftDataSet.getEntryIndex(e) : rightDataSet.getEntryIndex(e);
        if (position == -1 || position >= leftDataSet.getEntryCount())
            return;
        Entry left = leftDataSet.getEntryForIndex(position);


        // The entry's stored hex color tints the dot and the value text for the primary row.
        if (left.getData() instanceof String) {
            String color = (String) left.getData();
            chartSecondRound.setBackgroundColor(Color.parseColor(color));
            valueTextView.setTextColor(Color.parseColor(color));
        }
        // Double.valueOf(String.valueOf(float)) goes through the float's short decimal form, so
        // 0.1f is formatted as 0.1 rather than 0.10000000149.
        valueTextView.setText(DecimalFormatter.format(Double.valueOf(String.valueOf(left.getY())))+unit );

        // A second row is shown only when the second set has an entry at this index. In that case
        // the primary value's suffix switches to "%", and the unit is used for the second row.
        if (lineData.getDataSetCount() == 2 && position < rightDataSet.getEntryCount()) {
            valueTextView.setText( DecimalFormatter.format(Double.valueOf(String.valueOf(left.getY())))+"%");
            secondLineLayout.setVisibility(View.VISIBLE);
            Entry right = rightDataSet.getEntryForIndex(position);
            secondaryTextView.setText(DecimalFormatter.format(Double.valueOf(String.valueOf(right.getY())))+unit);
            if (right.getData() instanceof String) {
                String color = (String) right.getData();
                chartFirstRound.setBackgroundColor(Color.parseColor(color));
                secondaryTextView.setTextColor(Color.parseColor(color));
            }
        } else {
            secondLineLayout.setVisibility(View.GONE);
        }


        // labels must have an entry at position, or this lookup throws.
        contentTextView.setText(this.labels.get(position));

        // intervalRange emits five ticks one second apart, starting at once, so it completes about
        // four seconds after the refresh. The completion runs on the main thread and removes the
        // highlight. Disposing the previous timer first means only the latest highlight's
        // countdown can clear it.
        if (disposable != null)
            disposable.dispose();
        // drop the highlight once the timed sequence has ended
        disposable = Flowable.intervalRange(0L, 5L, 0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() {
                chart.highlightValue(null);
            }
        }).subscribe();
        super.refreshContent(e, highlight);

    }

    /**
     * Shifts the marker up by its own height.
     */
    @Override
    public MPPointF getOffset() {
        // The offset is computed once from the height at the first call and reused afterward.
        if (offset == null) {
            offset = new MPPointF(0, -getHeight());
        }

        return offset;
    }
}
