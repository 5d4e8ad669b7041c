// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves. The chart engine is
// not rebuilt: this View holds the data and axes and draws them plainly (one polyline per data set against its y
// axis, grid lines and labels, a one-row legend, the marker at a tapped entry). A drag scrolls the visible x range;
// there is no zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CombinedChart extends View {
    /** Order in which the kinds of data are drawn; the stand-in holds line data only. */
    public enum DrawOrder {BAR, LINE}

    /**
     * The description is held but never drawn here, while the real chart draws its text in a
     * corner when it is enabled.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;
    private MarkerView marker;
    private Highlight highlight;
    private boolean dragEnabled = true;
    private float visibleXRangeMin = 0f;
    private float visibleXRangeMax = Float.MAX_VALUE;
    /** First x value shown (moved by dragging). */
    private float scrollX;
    /** Share of the x range drawn so far by animateX (1 = all). */
    private float phaseX = 1f;
    private float touchDownX;
    private float lastTouchX;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Bars only; the stand-in draws none. */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    /** Zoom setting; the stand-in has no zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Zoom setting; the stand-in has no zoom. */
    public void setScaleXEnabled(boolean enabled) {
    }

    /** Zoom setting; the stand-in has no zoom. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** Zoom setting; the stand-in has no zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** The stand-in holds line data only, which it always draws. */
    public void setDrawOrder(DrawOrder[] order) {
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** The span of x values shown at once lies between min and max (at most the whole axis). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRangeMin = minXRange;
        visibleXRangeMax = maxXRange;
        scrollX = 0f;
        invalidate();
    }

    /** Drops the data and the highlight. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public void setData(CombinedData data) {
        this.data = data;
        highlight = null;
        scrollX = 0f;
        invalidate();
    }

    public CombinedData getCombinedData() {
        return data;
    }

    public LineData getLineData() {
        return data == null ? null : data.getLineData();
    }

    /** Highlights the entry (the marker is drawn there); null removes the highlight. */
    public void highlightValue(Highlight h) {
        highlight = h;
        invalidate();
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float axisMinX() {
        return xAxis.getAxisMinimum(data.getXMin());
    }

    private float axisMaxX() {
        return xAxis.getAxisMaximum(data.getXMax());
    }

    private float visibleSpan() {
        float range = axisMaxX() - axisMinX();
        return Math.max(Math.min(range, visibleXRangeMax), Math.min(range, visibleXRangeMin));
    }

    private boolean hasEntries() {
        LineData lineData = getLineData();
        if (lineData == null) return false;
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            if (lineData.getDataSetByIndex(i).getEntryCount() > 0) return true;
        }
        return false;
    }

    private float pixelX(float x) {
        RectF r = viewPortHandler.getContentRect();
        float span = visibleSpan();
        return r.left + (span <= 0 ? 0 : (x - axisMinX() - scrollX) / span * r.width());
    }

    private float pixelY(float y, YAxis axis, float[] dataRange) {
        RectF r = viewPortHandler.getContentRect();
        float min = axis.getAxisMinimum(dataRange[0]);
        float max = axis.getAxisMaximum(dataRange[1]);
        return r.bottom - (max == min ? 0 : (y - min) / (max - min) * r.height());
    }

    /** Lowest and highest y of the data sets drawn against the axis. */
    private float[] dataRange(YAxis axis) {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE};
        LineData lineData = getLineData();
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            LineDataSet set = lineData.getDataSetByIndex(i);
            if (set.getAxisDependency() != axis.getAxisDependency()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                range[0] = Math.min(range[0], set.getEntryForIndex(j).getY());
                range[1] = Math.max(range[1], set.getEntryForIndex(j).getY());
            }
        }
        if (range[0] > range[1]) range[0] = range[1] = 0f;
        return range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the real chart draws its no-data text. This stub draws nothing, and it also
        // draws nothing when every data set is empty.
        if (!hasEntries()) return;
        RectF r = viewPortHandler.getContentRect();
        float labelWidth = dp(40);
        r.set(axisLeft.isEnabled() ? labelWidth : dp(8), dp(10), getWidth() - (axisRight.isEnabled() ? labelWidth : dp(8)),
                getHeight() - dp(legend.isEnabled() ? 40 : 20));
        if (r.width() <= 0 || r.height() <= 0) return;
        drawYAxis(canvas, axisLeft);
        drawYAxis(canvas, axisRight);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(r.left - dp(4), 0, r.right + dp(4), getHeight());
        LineData lineData = getLineData();
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            drawDataSet(canvas, lineData, i);
        }
        canvas.restore();
        drawLegend(canvas);
        drawMarker(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) return;
        RectF r = viewPortHandler.getContentRect();
        float[] range = dataRange(axis);
        float min = axis.getAxisMinimum(range[0]);
        float max = axis.getAxisMaximum(range[1]);
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(axis.getAxisLineColor());
        float lineX = left ? r.left : r.right;
        canvas.drawLine(lineX, r.top, lineX, r.bottom, paint);
        int count = Math.max(2, axis.getLabelCount());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < count; i++) {
            float value = min + (max - min) * i / (count - 1);
            float y = pixelY(value, axis, range);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axis.getGridColor());
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getFormattedLabel(value), left ? r.left - dp(4) : r.right + dp(4), y + dp(3), paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        RectF r = viewPortHandler.getContentRect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
        float span = visibleSpan();
        float step = Math.max(xAxis.getGranularity(), span / Math.max(1, xAxis.getLabelCount()));
        if (step <= 0) return;
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float first = axisMinX() + scrollX;
        for (float x = (float) (Math.ceil(first / step) * step); x <= first + span; x += step) {
            float px = pixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(px, r.top, px, r.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getFormattedLabel(x), px, r.bottom + dp(14), paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineData lineData, int index) {
        LineDataSet set = lineData.getDataSetByIndex(index);
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float[] range = dataRange(axis);
        float lastX = axisMinX() + (axisMaxX() - axisMinX()) * phaseX;
        float prevX = 0, prevY = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() > lastX) break;
            float px = pixelX(e.getX());
            float py = pixelY(e.getY(), axis, range);
            paint.setColor(set.getColor());
            if (i > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getLineWidth()));
                canvas.drawLine(prevX, prevY, px, py, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            // Circles are drawn at every entry here, while the real chart draws them only when the
            // data set has circles enabled.
            canvas.drawCircle(px, py, dp(4), paint);
            paint.setColor(set.getCircleHoleColor());
            canvas.drawCircle(px, py, dp(2), paint);
            if (set.isDrawValuesEnabled()) {
                String text = lineData.getValueFormatter() != null
                        ? lineData.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPortHandler)
                        : String.valueOf(e.getY());
                paint.setColor(set.getColor());
                paint.setTextSize(dp(lineData.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, px, py - dp(6), paint);
            }
            prevX = px;
            prevY = py;
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        LegendEntry[] entries = legend.getCustom();
        LineData lineData = getLineData();
        StringBuilder row = new StringBuilder();
        if (entries != null) {
            for (LegendEntry entry : entries) row.append(entry.label == null ? "" : entry.label).append("    ");
        } else {
            for (int i = 0; i < lineData.getDataSetCount(); i++) {
                row.append(lineData.getDataSetByIndex(i).getLabel()).append("    ");
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(legend.getTextColor());
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        // The legend here is one centred row of label text with no coloured forms. The real legend
        // draws a coloured form before each label.
        canvas.drawText(row.toString().trim(), getWidth() / 2f, getHeight() - dp(6), paint);
    }

    private void drawMarker(Canvas canvas) {
        if (highlight == null) return;
        LineDataSet set = getLineData().getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() != highlight.getX()) continue;
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
            float px = pixelX(e.getX());
            float py = pixelY(e.getY(), axis, dataRange(axis));
            RectF r = viewPortHandler.getContentRect();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.getHighLightColor());
            canvas.drawLine(px, r.top, px, r.bottom, paint);
            if (marker != null) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, px, py);
            }
            return;
        }
    }

    /** A tap highlights the nearest entry of the first data set; a drag scrolls when enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    RectF r = viewPortHandler.getContentRect();
                    float span = visibleSpan();
                    float max = Math.max(0f, axisMaxX() - axisMinX() - span);
                    scrollX -= r.width() <= 0 ? 0 : (event.getX() - lastTouchX) / r.width() * span;
                    scrollX = Math.max(0f, Math.min(max, scrollX));
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - touchDownX) < dp(8)) {
                    // A tap here always highlights, uses the first data set that has entries and
                    // calls no value-selected listener. The real chart weighs every data set, and
                    // a second tap on the highlighted entry removes the highlight.
                    highlightNearest(event.getX());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void highlightNearest(float touchX) {
        LineData lineData = getLineData();
        for (int d = 0; d < lineData.getDataSetCount(); d++) {
            LineDataSet set = lineData.getDataSetByIndex(d);
            Entry nearest = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(pixelX(e.getX()) - touchX) < Math.abs(pixelX(nearest.getX()) - touchX)) {
                    nearest = e;
                }
            }
            if (nearest != null) {
                highlightValue(new Highlight(nearest.getX(), nearest.getY(), d));
                return;
            }
        }
    }
}
