// Stand-in for the charting library's point: holds x and y.
package com.github.mikephil.charting.k;

public class d {
    public final float x;
    public final float y;

    public d(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
