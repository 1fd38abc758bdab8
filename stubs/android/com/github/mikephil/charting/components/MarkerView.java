// Stand-in for the charting library's marker view: inflates the given layout into itself and
// holds the chart and the last entry it was refreshed with; draws nothing itself.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    public LineChart chartView;
    public Entry entry;
    public Highlight highlight;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Only records its arguments; the real marker also measures and lays itself out here.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        this.entry = e;
        this.highlight = highlight;
    }

    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    public void setChartView(LineChart chart) {
        this.chartView = chart;
    }
}
