// Stand-in for the ad network's ad size: holds width and height in dp, or -1 and -2 for sizes
// fitted to the screen.
package com.google.android.gms.ads;

public class AdSize {
    // A banner as wide as the screen (-1), with a height that suits it (-2).
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
