// Stand-in for the charting library's x axis: holds its settings and label position.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Only BOTTOM here; the real enum also has TOP, BOTH_SIDED and inside positions.
     */
    public enum XAxisPosition { BOTTOM }

    public XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
