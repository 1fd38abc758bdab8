// Stand-in for the charting library's legend: holds whether it is enabled and its alignment.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum c { CENTER }

    public c alignment;

    public void a(c alignment) {
        this.alignment = alignment;
    }
}
