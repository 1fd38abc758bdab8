/*
 * Checks the main screen's ad banner, interstitials, rating dialog and install text with
 * Robolectric, without a location fix. Ads are counted as showing dialogs whose content is a
 * TextView reading Ad, and started intents are read back from the activity's shadow.
 */
package com.dalvavik.transparent.weather.activity;

import static com.dalvavik.transparent.weather.AppHarness.app;
import static com.dalvavik.transparent.weather.AppHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.util.CachedForecastStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Ads, the rating prompt and the install link of the main screen, launched without location. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndRatingTest {
    /**
     * Prefix of the store page address; the tests append a package name to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** Shown dialogs reading "Ad", the form both ad stand-ins show an interstitial in. */
    private static int adsShown() {
        // Idles first so dialogs posted to the main thread are showing before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            // A dialog counts only while it is still showing and its first content child is a
            // TextView reading exactly Ad.
            shown += dialog.isShowing() && content instanceof TextView && "Ad".contentEquals(((TextView) content).getText()) ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void bannerLoadShowsTheAdContainer() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> launching = Robolectric.buildActivity(MainActivity.class, launch);
        // Runs on the main looper's first turn after onCreate, before the posted banner load.
        int[] beforeLoad = {-1};
        new Handler(Looper.getMainLooper()).post(() -> beforeLoad[0] = launching.get().findViewById(R.id.addbar).getVisibility());
        FrameLayout container = launching.setup().get().findViewById(R.id.addbar);
        // The container starts gone and is visible once setup has finished.
        assertEquals(View.GONE, beforeLoad[0]);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void interstitialsAreShownOnceLoaded() {
        MainActivity activity = launch();
        // Baseline, since launching may already have shown ad dialogs.
        int before = adsShown();
        activity.loadAdMobInterstitial();
        // Loading an interstitial shows one ad dialog at once, and showInterstitialAd shows
        // another.
        assertEquals(before + 1, adsShown());
        activity.showInterstitialAd();
        assertEquals(before + 2, adsShown());

        // Seeds one saved location before the add-location screen is built; its adapter's
        // showInterstitialAd then adds a third ad dialog.
        CachedForecastStore.setLocationList(app(), "[{\"name\":\"Madrid,Spain\",\"key\":\"1003\",\"daynight\":0}]");
        AddLocationActivity addLocation = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        addLocation.adapter.showInterstitialAd();
        assertEquals(before + 3, adsShown());
    }

    @Test
    public void ratingPromptRatesOrCloses() {
        MainActivity activity = launch();
        // Clears intents started during launch so the first one read afterwards belongs to the
        // rating prompt.
        shadowOf(activity).clearNextStartedActivities();
        // Each pass reopens the prompt and closes it a different way: first with the rate text,
        // then with the cancel icon.
        for (int closeWith : new int[]{R.id.tvRateus, R.id.ivCancel}) {
            activity.showRatingDialog();
            Dialog rating = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Keeps the last shown dialog that has a title view, so the second pass finds the
                // prompt it just opened, not the first one.
                rating = dialog.findViewById(R.id.tvTitle) != null ? dialog : rating;
            }
            assertEquals("Like using Weather ?", ((TextView) rating.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("If you like our app, please rate us 5 star. Thanks!",
                    ((TextView) rating.findViewById(R.id.tvDesc)).getText().toString());

            rating.findViewById(closeWith).performClick();
            assertFalse(rating.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (closeWith == R.id.tvRateus) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(STORE + activity.getPackageName(), started.getDataString());
            } else {
                // Cancelling closes the prompt without starting anything.
                assertNull(started);
            }
        }
    }

    @Test
    public void installTextOpensThePartnerAppPage() {
        MainActivity activity = launch();
        activity.findViewById(R.id.tInstall).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The install link targets the package named by the ad_app_packagename string, not the
        // app's own.
        assertEquals(STORE + activity.getString(R.string.ad_app_packagename), started.getDataString());
    }
}
