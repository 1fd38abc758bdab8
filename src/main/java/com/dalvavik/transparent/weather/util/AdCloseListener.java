/*
 * An ad listener whose callbacks all return without acting. A load failure falls through to the
 * default branch for any error code.
 */
package com.dalvavik.transparent.weather.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdCloseListener extends AdListener {
    private Context context;
    public AdCloseListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
        switch (i) {
            default:
                break;
        }
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
