// Stand-in for the charting library's legend: holds whether it is enabled and its horizontal alignment.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * Only CENTER here; the real enum also has LEFT and RIGHT.
     */
    public enum LegendHorizontalAlignment { CENTER }

    public LegendHorizontalAlignment horizontalAlignment;

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }
}
