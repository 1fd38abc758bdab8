// Stand-in for the second ad network's full-screen ad callbacks.
package com.facebook.ads;

/**
 * The real one gets onError, onAdLoaded, onAdClicked and onLoggingImpression by extending
 * AdListener.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDismissed(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
