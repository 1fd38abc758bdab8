/*
 * Formats MPAndroidChart axis values as temperatures with one decimal place and a ℃ suffix. The
 * axis argument is not used.
 */
package com.dalvavik.transparent.weather.customclass;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 温度格式化
 */
public class TemperatureFormatter implements IAxisValueFormatter {
    private DecimalFormat decimalFormat;

    public TemperatureFormatter() {
        // 1234.56 becomes "1,234.6". The grouping and decimal marks follow the default locale.
        decimalFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return decimalFormat.format(value) + " ℃";
    }
}
