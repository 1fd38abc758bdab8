// Stand-in for the charting library's marker view: inflates the given layout into itself and
// holds the chart and the last entry it was refreshed with; draws nothing itself.
package com.github.mikephil.charting.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.k.d;

public class h extends RelativeLayout {
    public LineChart chartView;
    public Entry entry;
    public Highlight highlight;

    public h(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    // Refreshes the marker for the given entry.
    public void a(Entry e, Highlight highlight) {
        this.entry = e;
        this.highlight = highlight;
    }

    public d getOffset() {
        return new d(0f, 0f);
    }

    public void setChartView(LineChart chart) {
        this.chartView = chart;
    }
}
