// Stand-in for the charting library's line data set: holds its entries, label and style.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {
    public enum Mode { CUBIC_BEZIER }

    public List<Entry> entries;
    public final String label;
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

    public void a(List<Entry> entries) {
        this.entries = entries;
    }

    public YAxis.AxisDependency t() {
        return axisDependency;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        this.formLineDashEffect = effect;
    }

    public void a(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    public void b(int color) {
        this.color = color;
    }

    public void g(int color) {
        this.circleColor = color;
    }

    public void f(float width) {
        this.lineWidth = width;
    }

    public void e(float radius) {
        this.circleRadius = radius;
    }

    public void b(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public void a(float size) {
        this.valueTextSize = size;
    }

    public void c(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void c(float width) {
        this.formLineWidth = width;
    }

    public void b(float size) {
        this.formSize = size;
    }
}
