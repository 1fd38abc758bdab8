// Stand-in for the charting library's y axis: holds its settings and label position.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * The real enums also have INSIDE_CHART and RIGHT.
     */
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    // Which y axis a data set is plotted against.
    public enum AxisDependency { LEFT }

    public YAxisLabelPosition position;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
