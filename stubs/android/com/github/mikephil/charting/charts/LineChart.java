// Stand-in for the charting library's line chart: holds what it is given, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    public LineData data;
    public OnChartValueSelectedListener valueSelectedListener;
    public MarkerView marker;
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis();
    public final YAxis axisRight = new YAxis();
    public final Legend legend = new Legend();
    public final Description description = new Description();
    public int maxVisibleValueCount;
    public boolean pinchZoom;
    public boolean drawGridBackground;
    // The two values given to b(float, float).
    public float zoomX;
    public float zoomY;
    // The four values given to b(left, top, right, bottom).
    public float offsetLeft;
    public float offsetTop;
    public float offsetRight;
    public float offsetBottom;
    // The last point the view was asked to move to with centerViewToAnimated.
    public float centerX;
    public float centerY;
    public YAxis.AxisDependency centerAxis;
    public long centerDurationMillis;
    // How often notifyDataSetChanged() was called.
    public int dataChangedCount;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data; the real chart's setData also calls notifyDataSetChanged, so
     * dataChangedCount does not change here.
     */
    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.valueSelectedListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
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

    public Description getDescription() {
        return description;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void b(float x, float y) {
        this.zoomX = x;
        this.zoomY = y;
    }

    public void b(float left, float top, float right, float bottom) {
        this.offsetLeft = left;
        this.offsetTop = top;
        this.offsetRight = right;
        this.offsetBottom = bottom;
    }

    /**
     * Records the target without moving the view; the real chart animates its viewport there.
     */
    public void centerViewToAnimated(float x, float y, YAxis.AxisDependency axis, long durationMillis) {
        this.centerX = x;
        this.centerY = y;
        this.centerAxis = axis;
        this.centerDurationMillis = durationMillis;
    }

    /**
     * Only counts calls; the real chart recalculates its axes and drawing from the data.
     */
    public void notifyDataSetChanged() {
        dataChangedCount++;
    }
}
