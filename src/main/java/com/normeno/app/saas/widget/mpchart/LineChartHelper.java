/*
 * Static helpers that turn an MPAndroidChart CombinedChart into a one-line or two-line chart. Each
 * setup method resets the chart, installs an MPDoubleLineMarkerView, styles the X axis and both Y
 * axes, and replaces the legend with custom entries. It then builds LineData through
 * createSingleLineData or createDoubleLineData, which turn Float lists into LineDataSets whose x
 * is the list index. The X range and visible window are set after setData, because they are
 * derived from the loaded data's x extent. X labels come from the caller's xVals list, indexed by
 * that same integer x.
 */
package com.normeno.app.saas.widget.mpchart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.normeno.app.saas.R;

import java.util.ArrayList;
import java.util.List;

import static android.graphics.Color.parseColor;

/**
 * 单线图、双线图工具
 */
public class LineChartHelper {

    /**
     * Fixed RGB palettes offered as public constants; the setup methods below pick their line
     * colors from hex strings instead.
     */
    public static final int[] CHART_COLORS = new int[]{Color.rgb(181, 194, 202),
            Color.rgb(129, 216, 200), Color.rgb(241, 214, 145), Color.rgb(108, 176, 223),
            Color.rgb(195, 221, 155), Color.rgb(251, 215, 191), Color.rgb(237, 189, 189),
            Color.rgb(172, 217, 243)};
    public static final int[] LINE_COLORS = new int[]{Color.rgb(140, 210, 118),
            Color.rgb(159, 143, 186), Color.rgb(233, 197, 23)};
    public static final int[] BACKGROUND_COLORS = new int[]{Color.rgb(222, 239, 228),
            Color.rgb(246, 234, 208), Color.rgb(235, 228, 248)};

    /**
     * 单线图标
     *
     * @param combinedChart     图的View
     * @param xVals             x轴图例
     * @param markerContentList 水波显示内容
     * @param yVals             绘制点Y值
     */
    public static void setupSingleLineChart(CombinedChart combinedChart, final List<String> xVals,
                                            final List<String> markerContentList, List<Float> yVals, int visibleXRange, boolean isDragEnable, int leftAxisLabelCount, float yAxisMax, final String legend, final String color) {
        combinedChart.getDescription().setEnabled(false);  //设置不显示图例告示
        combinedChart.setDrawValueAboveBar(true);
        combinedChart.setPinchZoom(true);

        // Only horizontal zoom is allowed, so the fixed Y ranges set below stay put while the user
        // pinches.
        combinedChart.setScaleYEnabled(false);
        combinedChart.setScaleXEnabled(true);
        // disable double-tap to zoom
        combinedChart.setDoubleTapToZoomEnabled(false);
        // Clearing first drops any earlier data and highlight, so a reused chart view starts from
        // scratch before the new marker and data go in.
        combinedChart.clear();
        // The legend text becomes the marker's first label and the second is empty. The color
        // string goes into the marker's last (unit) slot, whose text is appended after each value
        // the marker shows.
        MPDoubleLineMarkerView markerView = new MPDoubleLineMarkerView(combinedChart.getContext(), R.layout.custom_marker_view, combinedChart, markerContentList, legend, "",color);
        combinedChart.setMarker(markerView);
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{

                CombinedChart.DrawOrder.LINE

        });

        // X轴
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(parseColor("#666666"));
        xAxis.setAxisLineColor(parseColor("#EEEEEE"));
        // Granularity 1 keeps labels on whole x values, which match the list indexes used as entry
        // x. The minimum of 1 is replaced once data is loaded.
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis value to its xVals label and returns an empty string outside the
                // list. For example, with 5 labels, 2.0 gives xVals.get(2), while -1 and 5 give
                // "".
                if (value < 0 || value > xVals.size() - 1)
                    return "";
                return xVals.get((int) value);
            }
        });
        YAxis leftYAxis = combinedChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setAxisLineColor(parseColor("#EEEEEE"));
        leftYAxis.setGridColor(parseColor("#EEEEEE"));
        leftYAxis.setTextColor(parseColor("#666666"));
        // The forced label count spreads the labels evenly over 0..yAxisMax. For example, a max of
        // 100 with a count of 6 gives 0, 20, 40, 60, 80, 100.
        leftYAxis.setAxisMaximum(yAxisMax);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setLabelCount(leftAxisLabelCount, true);
        styleAxis(leftYAxis, yAxisMax, false, false);


        // y 轴
        YAxis rightYAxis = combinedChart.getAxisRight();
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setAxisLineColor(parseColor("#EEEEEE"));
        rightYAxis.setTextColor(parseColor("#666666"));
        // The right axis copies the left axis's range and label count so both sides read the same
        // scale.
        rightYAxis.setAxisMaximum(yAxisMax);
        rightYAxis.setAxisMinimum(0f);
        rightYAxis.setLabelCount(leftAxisLabelCount, true);
        styleAxis(rightYAxis, 0f, false, false);

        // 说明文字
        LegendEntry legendRight = new LegendEntry();
        // An empty label with form NONE means the custom legend shows nothing, which hides the
        // data set's own legend entry.
        legendRight.label = "";
        legendRight.form = Legend.LegendForm.NONE;
        legendRight.formColor = parseColor("#8CD276");

        Legend chartLegend = combinedChart.getLegend();
        chartLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chartLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chartLegend.setDrawInside(false);
        chartLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        chartLegend.setTextSize(12f);
        chartLegend.setTextColor(parseColor("#666666"));
        List<LegendEntry> entryList = new ArrayList<>();
        entryList.add(legendRight);
        chartLegend.setCustom(entryList.toArray(new LegendEntry[entryList.size()]));

        // 绘制数据

        CombinedData mChartData = new CombinedData();
        mChartData.setData(createSingleLineData(yVals, ""));
        combinedChart.setData(mChartData);
        // Pads the X range by one slot on each side. Seven points at x 0..6 give an axis from -1
        // to 7, and the formatter labels the padding slots "".
        xAxis.setAxisMinimum(combinedChart.getCombinedData().getXMin() - 1f);
        xAxis.setAxisMaximum(combinedChart.getCombinedData().getXMax() + 1f);
        combinedChart.animateX(1500);
        // With dragging on, the window is fixed at exactly visibleXRange units and the user
        // scrolls through the rest. With dragging off, the window may show anywhere from 0 up to
        // visibleXRange + 1 units.
        if (isDragEnable) {

            combinedChart.setDragEnabled(true);
            xAxis.setLabelCount(visibleXRange);
            combinedChart.setVisibleXRange(visibleXRange, visibleXRange);

        } else {
            combinedChart.setDragEnabled(false);
            combinedChart.setVisibleXRange(0, visibleXRange + 1);
        }
        // Forces a redraw with the new axes, legend and data.
        combinedChart.invalidate();


    }

    /**
     * 双线图标
     *
     * @param combinedChart     图的View
     * @param xVals             x轴图例
     * @param markerContentList 水波显示内容
     * @param yVals             第一条曲线Y值（右轴）
     * @param secondYVals       第二条曲线Y值（左轴）
     * @param visibleXRange     一屏显示的范围
     * @param isDragEnable      左右侧是否可以滑动
     * @param leftAxisLabelCount 左轴划分线的数量
     * @param yAxisMax          左轴最大值
     * @param rightAxisLabelCount  右轴划分线数量
     * @param secYAxisMax         右轴最大值
     * @param isFirstLineVisable  第一条曲线是否显示
     * @param isSecLineVisable    第二条曲线是否显示
     * @param leftAxisLegend      左轴图例
     * @param rightAxisLegend     右轴图例
     *
     *
     * @param formatToInt 右轴标签的格式化选项
     * @param rightAxisMinimum 右轴最小值
     */
    public static void setupDoubleLineChart(CombinedChart combinedChart, final List<String> xVals,
                                            final List<String> markerContentList,
                                            List<Float> yVals, List<Float> secondYVals,

                                            final String leftAxisLegend, final String rightAxisLegend, int visibleXRange, boolean isDragEnable,
                                            int leftAxisLabelCount, float yAxisMax,
                                            int rightAxisLabelCount, float secYAxisMax,
                                            final boolean isFirstLineVisable, final boolean isSecLineVisable, final String leftLabel, final String rightLabel, boolean formatToInt, float rightAxisMinimum,String unit) {
        combinedChart.getDescription().setEnabled(false);  //设置不显示图例告示
        combinedChart.setDrawValueAboveBar(true);
        combinedChart.setPinchZoom(true);

        combinedChart.setScaleYEnabled(false);
        combinedChart.setScaleXEnabled(true);
        // disable double-tap to zoom
        combinedChart.setDoubleTapToZoomEnabled(false);
        combinedChart.clear();
        // The marker gets the two row labels and the unit appended to its values. It reads both
        // line data sets from the chart itself.
        MPDoubleLineMarkerView markerView = new MPDoubleLineMarkerView(combinedChart.getContext(), R.layout.custom_marker_view, combinedChart, markerContentList, leftLabel, rightLabel,unit);
        combinedChart.setMarker(markerView);
        // The BAR entry has no effect here, since only line data is set.
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{

                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE

        });

        // X轴
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(parseColor("#666666"));
        xAxis.setAxisLineColor(parseColor("#EEEEEE"));
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value > xVals.size() - 1)
                    return "";
                return xVals.get((int) value);
            }
        });
        YAxis rightYAxis = combinedChart.getAxisRight();
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setAxisLineColor(parseColor("#EEEEEE"));
        rightYAxis.setTextColor(parseColor("#666666"));
        // The right axis has its own range, from rightAxisMinimum to secYAxisMax, and its own
        // forced label count, independent of the left axis.
        rightYAxis.setAxisMaximum(secYAxisMax);
        rightYAxis.setAxisMinimum(rightAxisMinimum);
        rightYAxis.setLabelCount(rightAxisLabelCount, true);
        // formatToInt is passed in the hasPercentages position. Either value of that flag produces
        // the same DecimalFormatter text, so right-axis labels keep up to two decimals.
        styleAxis(rightYAxis, secYAxisMax, false, formatToInt);


        // y 轴
        YAxis leftYAxis = combinedChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setAxisLineColor(parseColor("#EEEEEE"));
        leftYAxis.setGridColor(parseColor("#EEEEEE"));
        leftYAxis.setTextColor(parseColor("#666666"));
        leftYAxis.setAxisMaximum(yAxisMax);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setLabelCount(leftAxisLabelCount, true);
        // The left axis truncates its labels to whole numbers, so 12.7 is shown as "12".
        styleAxis(leftYAxis, yAxisMax, true, false);

        // 说明文字
        LegendEntry legendLeft = new LegendEntry();
        // Neither legend entry draws a form; only the two label strings appear.
        legendLeft.label = leftAxisLegend;
        legendLeft.form = Legend.LegendForm.NONE;
        legendLeft.formColor = parseColor("#9F8FBA");

        LegendEntry legendRight = new LegendEntry();
        legendRight.label = rightAxisLegend;
        legendRight.form = Legend.LegendForm.NONE;
        legendRight.formColor = parseColor("#8CD276");

        Legend chartLegend = combinedChart.getLegend();
        chartLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chartLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        chartLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        chartLegend.setDrawInside(false);
        chartLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        chartLegend.setTextSize(12f);
        chartLegend.setTextColor(parseColor("#666666"));
        List<LegendEntry> entryList = new ArrayList<>();
        // The right-axis entry is added first, so with left-to-right direction it appears before
        // the left-axis entry.
        entryList.add(legendRight);
        entryList.add(legendLeft);
        chartLegend.setCustom(entryList.toArray(new LegendEntry[entryList.size()]));

        // 绘制数据

        CombinedData mChartData = new CombinedData();

        // Which of the two lines are included depends on the visibility flags. The first data set
        // present always becomes index 0, which the marker treats as its primary row.
        mChartData.setData(createDoubleLineData(yVals, secondYVals, leftAxisLegend, secYAxisMax, isFirstLineVisable, isSecLineVisable, leftLabel, rightLabel));
        combinedChart.setData(mChartData);
        // Same one-slot X padding and window rules as the single-line chart.
        xAxis.setAxisMinimum(combinedChart.getCombinedData().getXMin() - 1f);
        xAxis.setAxisMaximum(combinedChart.getCombinedData().getXMax() + 1f);
        combinedChart.animateX(1500);
        if (isDragEnable) {

            combinedChart.setDragEnabled(true);
            xAxis.setLabelCount(visibleXRange);
            combinedChart.setVisibleXRange(visibleXRange, visibleXRange);

        } else {
            combinedChart.setDragEnabled(false);
            combinedChart.setVisibleXRange(0, visibleXRange + 1);
        }
        combinedChart.invalidate();
    }


    /**
     * Builds one green line bound to the left axis. The value formatter rounds to at most two
     * decimals with trailing zeros removed.
     */
    private static LineData createSingleLineData(List<Float> yVals, String leftLabel) {
        LineDataSet dataSet = createLineDataSet(yVals, leftLabel, "#8CD276");
        LineData chartData = new LineData(dataSet);
        // 设置ChartData 的数字属性
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        chartData.setValueTextSize(10);
        chartData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> NumberFormatter.formatNumber(value, 2));
        return chartData;
    }

    /**
     * Installs a Y label formatter that checks its conditions in order: zero is always "0", then
     * formatToInt truncates toward zero, and otherwise DecimalFormatter keeps up to two decimals.
     * The axisMaximum argument does not affect the text.
     */
    private static void styleAxis(YAxis axis, float axisMaximum, final boolean formatToInt, final boolean hasPercentages) {
        axis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 0) {
                    return String.valueOf((int) value);
                }
                if (formatToInt)
                    return String.valueOf((int) value);
                if (hasPercentages)
                    return DecimalFormatter.format(value) + "";
                else
                    return DecimalFormatter.format(value);
            }
        });
    }

    private static LineData createDoubleLineData(List<Float> yVals, List<Float> secondYVals, String leftLegend, float secYAxisMax, boolean isFirstLineVisable, boolean isSecLineVisable, String leftLabel, String rightLabel) {
        // The first list becomes the green line and the second the purple line. Both data sets
        // carry leftLegend as their label.
        LineDataSet firstDataSet = createLineDataSet(yVals, leftLegend, "#8CD276", rightLabel);
        LineDataSet secondDataSet = createLineDataSet(secondYVals, leftLegend, "#9F8FBA", leftLabel);

        LineData chartData;

        // Only the sets flagged visible go into the LineData. With both flags false, the chart
        // gets an empty LineData and the marker's refresh returns early.
        if (isFirstLineVisable && isSecLineVisable) {
            chartData = new LineData(firstDataSet, secondDataSet);
        } else {
            if (isFirstLineVisable) {
                chartData = new LineData(firstDataSet);
            } else {
                if (isSecLineVisable) {
                    chartData = new LineData(secondDataSet);
                } else {
                    chartData = new LineData();
                }
            }
        }

        // 将创建好的两条曲线分别绑到左右坐标上
        firstDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // Axis binding is set on both sets even when one is left out of chartData.
        secondDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        chartData.setValueTextSize(10);
        chartData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> NumberFormatter.formatNumber(value, 2));
        return chartData;
    }


    /**
     * Converts a Float list into a styled LineDataSet. Each entry's x is its list position, so an
     * empty list yields a set with no entries.
     */
    private static LineDataSet createLineDataSet(List<Float> yVals, String label, String color) {
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0, size = yVals.size(); i < size; i++) {
            Entry et = new Entry(i, yVals.get(i));
            // Stores the hex color on every entry; MPDoubleLineMarkerView reads it back to tint
            // its text and dot views.
            et.setData(color);
            entries.add(et);
        }
        LineDataSet dataSet = new LineDataSet(entries, label);

        dataSet.setColor(parseColor(color));
        dataSet.setLineWidth(2.5f);

        dataSet.setHighLightColor(Color.rgb(244, 219, 100));
        dataSet.setCircleHoleColor(Color.WHITE);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Point values are not drawn on the line, and a highlighted point is marked in yellow.
        dataSet.setDrawValues(false);

        return dataSet;
    }

    /**
     * Builds the same set as the three-argument overload. The fourth argument is not read.
     */
    private static LineDataSet createLineDataSet(List<Float> yVals, String label, String color, String leftAxisLegend) {
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0, size = yVals.size(); i < size; i++) {
            Entry et = new Entry(i, yVals.get(i));
            et.setData(color);
            entries.add(et);
        }
        LineDataSet dataSet = new LineDataSet(entries, label);

        dataSet.setColor(parseColor(color));
        dataSet.setLineWidth(2.5f);

        dataSet.setHighLightColor(Color.rgb(244, 219, 100));
        dataSet.setCircleHoleColor(Color.WHITE);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        dataSet.setDrawValues(false);

        return dataSet;
    }
}
