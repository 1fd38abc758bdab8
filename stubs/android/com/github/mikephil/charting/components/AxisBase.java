// Stand-in for the charting library's common axis: holds the settings it is given.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public Typeface typeface;
    public IAxisValueFormatter valueFormatter;
    public float textSize;
    public int textColor;
    public boolean drawGridLines = true;
    public float granularity;
    public int labelCount;
    public boolean forceLabelCount;
    public Float axisMinimum;
    public Float axisMaximum;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /**
     * Stores count as given and keeps forceLabelCount; the real axis clamps the count to 2..25 and
     * clears the force flag.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabelCount = force;
    }

    public void setAxisMinimum(float minimum) {
        this.axisMinimum = minimum;
    }

    public void setAxisMaximum(float maximum) {
        this.axisMaximum = maximum;
    }
}
