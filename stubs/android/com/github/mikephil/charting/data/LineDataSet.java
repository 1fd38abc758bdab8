// Stand-in for the charting library's line data set: holds its entries, label and style.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {
    public enum Mode { CUBIC_BEZIER }

    public List<Entry> entries;
    public final String label;
    /**
     * Fixed to LEFT here; the real set defaults to LEFT but can be changed with setAxisDependency.
     */
    public final YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public Mode mode;
    public DashPathEffect formLineDashEffect;
    public boolean drawIcons = true;
    public int color;
    public int circleColor;
    public float lineWidth;
    public float circleRadius;
    public boolean drawCircleHole = true;
    public float valueTextSize;
    public boolean drawFilled;
    public float formLineWidth;
    public float formSize;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setValues(List<Entry> entries) {
        this.entries = entries;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        this.formLineDashEffect = effect;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /**
     * Stored as given; the real set limits the width and converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void setFormLineWidth(float width) {
        this.formLineWidth = width;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }
}
