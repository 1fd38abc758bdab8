// Stand-in for the second ad network's full-screen ad callbacks.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void a(Ad ad, AdError error);

    void b(Ad ad);

    // The ad has loaded.
    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
