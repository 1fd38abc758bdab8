// Stand-in for the ad network's ad size: holds width and height in dp.
package com.google.android.gms.ads;

public class AdSize {
    // A standard banner.
    public static final AdSize g = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
