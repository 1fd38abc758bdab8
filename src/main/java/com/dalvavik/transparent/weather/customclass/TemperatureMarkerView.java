package com.dalvavik.transparent.weather.customclass;

import android.content.Context;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/**
 * 温度标志
 */

public class TemperatureMarkerView extends h {
    private TextView tvContent;
    private com.github.mikephil.charting.formatter.IAxisValueFormatter formatter;
    private DecimalFormat decimalFormat;

    public TemperatureMarkerView(Context context, com.github.mikephil.charting.formatter.IAxisValueFormatter formatter) {
        super(context, R.layout.custom_marker_view);

        this.formatter = formatter;

        tvContent = (TextView) findViewById(R.id.tvContent);
        // "###.0" forces one decimal but no leading digit: 0.5 gives ".5" and 12.34 gives "12.3".
        decimalFormat = new DecimalFormat("###.0");
    }

    // 刷新显示的x、y值
    @Override
    public void a(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        // TemperatureFormatter ignores the null second argument.
        tvContent.setText("x: " + formatter.getFormattedValue(e.i(), null) + ", y: " + decimalFormat.format(e.b()));
        super.a(e,highlight);
    }

    @Override
    public com.github.mikephil.charting.k.d getOffset() {
        // Shifts by half the width to the left and the full height up: a 120x60 view gives (-60,
        // -60).
        return new com.github.mikephil.charting.k.d(-(getWidth() / 2), -getHeight());
    }
}
