/*
 * Popup marker for a highlighted chart entry, showing its x through the given formatter and its y
 * with one decimal. getOffset places the popup centred above the touched point.
 */
package com.dalvavik.transparent.weather.customclass;

import android.content.Context;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * 温度标志
 */

public class TemperatureMarkerView extends MarkerView {
    private TextView tvContent;
    private IAxisValueFormatter formatter;
    private DecimalFormat decimalFormat;

    public TemperatureMarkerView(Context context, IAxisValueFormatter formatter) {
        super(context, R.layout.custom_marker_view);

        this.formatter = formatter;

        tvContent = (TextView) findViewById(R.id.tvContent);
        decimalFormat = new DecimalFormat("###.0");
    }

    // 刷新显示的x、y值
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis is passed as null, so the formatter must not depend on it. TemperatureFormatter
        // ignores it. With "###.0", y = 0.5 prints as ".5", with no leading zero.
        tvContent.setText("x: " + formatter.getFormattedValue(e.getX(), null) + ", y: " + decimalFormat.format(e.getY()));
        // The base call comes after setText so that it works on the new text.
        super.refreshContent(e,highlight);
    }

    @Override
    public MPPointF getOffset() {
        // With width 100 and height 40 the offset is (-50, -40), so the popup's bottom centre sits
        // on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
