// Stand-in for the ad network's full-screen ad: a load always succeeds, reported to the listener
// later on the main looper; showing a loaded ad opens a plain dialog reading "Ad".
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

public class InterstitialAd {
    public final Context context;
    public String adUnitId;
    public AdListener adListener;
    public AdRequest request;
    public boolean loaded;
    public Dialog dialog;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * No check for an unset unit id; the real ad throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                // Read when the load finishes, so a listener set after loadAd is told too.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Shows the ad if one has loaded.
    public void show() {
        if (!loaded) {
            return;
        }
        // Calls no listener method here; the real ad reports onAdOpened when shown and onAdClosed
        // when dismissed.
        dialog = new Dialog(context);
        if (!(context instanceof Activity)) {
            // A window outside an activity needs an overlay type.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        TextView text = new TextView(context);
        text.setText("Ad");
        dialog.setContentView(text);
        dialog.show();
    }
}
