// Stand-in for the charting library's common chart part (axis, legend, description): holds
// whether it is enabled.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
