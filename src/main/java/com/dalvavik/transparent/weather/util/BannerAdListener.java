/*
 * Turns a finished ad load into a message with what set to 121, sent to the handler given at
 * construction; whatever handles that message decides what follows. The other ad callbacks,
 * including load failure for any error code, do nothing.
 */
package com.dalvavik.transparent.weather.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public class BannerAdListener extends AdListener {
    private Context context;
    private Handler handler;

    public BannerAdListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
        switch(i){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }


    }

    // Notifies the handler that the ad has been loaded
    @Override
    public void onAdLoaded() {
        Message msg = new Message();
        msg.what = 121;
        // A null handler is allowed, and the load event is then dropped.
        if (handler != null){
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
