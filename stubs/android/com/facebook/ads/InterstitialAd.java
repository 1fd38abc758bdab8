// Stand-in for the second ad network's full-screen ad: a load always succeeds, reported to the
// listener later on the main looper; showing a loaded ad opens a plain dialog reading "Ad".
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    public final Context context;
    public final String placementId;
    public InterstitialAdListener listener;
    public boolean loaded;
    public Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                // Read when the load finishes, so a listener set after loading is told too.
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    // Shows the ad if one has loaded.
    public void show() {
        if (!loaded) {
            return;
        }
        // Calls no listener method here; the real SDK reports onInterstitialDisplayed when shown
        // and onInterstitialDismissed when closed.
        dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setText("Ad");
        dialog.setContentView(text);
        dialog.show();
    }
}
