// Stand-in for the ad network's ad event callbacks: every event does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    // The ad has loaded.
    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
