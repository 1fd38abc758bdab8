/*
 * Checks the settings screen's rows, the dialogs they open and the screens they start, all in
 * Robolectric. Most tests build SettingActivity alone; the unit test instead starts the service,
 * launches the main screen at a location fix, opens settings from it for a result and sends that
 * result back, so the main screen reloads against the service. choose picks from a list dialog by
 * matching its first row, and started intents are read from activity shadows.
 */
package com.dalvavik.transparent.weather.activity;

import static com.dalvavik.transparent.weather.AppHarness.app;
import static com.dalvavik.transparent.weather.AppHarness.fetch;
import static com.dalvavik.transparent.weather.AppHarness.page;
import static com.dalvavik.transparent.weather.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavik.transparent.weather.AppHarness;
import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import weatherservice.WeatherServiceStandIn;

/** The settings, privacy and about screens, through their own rows and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.PlaceGeocoder.class)
public class SettingScreensTest {

    /**
     * A settings screen built with no intent, as when started on its own.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a row of the shown choice dialog whose first row reads firstRow. */
    private static void choose(String firstRow, int row) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs are searched for a list; other dialogs are passed over.
            ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
            // Matching on the first row picks the right dialog when several have been shown.
            if (list != null && firstRow.contentEquals((CharSequence) list.getAdapter().getItem(0))) {
                shadowOf(list).performItemClick(row);
                return;
            }
        }
        throw new AssertionError("no dialog listing " + firstRow);
    }

    private static int switchImage(SettingActivity activity) {
        // Gives the resource id the switch background was created from, so the on and off images
        // can be told apart.
        return shadowOf(activity.findViewById(R.id.ivSwitchNotifi).getBackground()).getCreatedFromResId();
    }

    @Test
    public void unitDialogStoresImperialAndThePagesReloadInIt() throws Exception {
        // This class has no service rule; only this test talks to the service, so it starts and
        // stops it itself.
        WeatherServiceStandIn service = AppHarness.startService();
        try {
            AppHarness.fixAt(service.place("1002"));
            MainActivity main = AppHarness.launch();
            // A wind text shows the first page has its current conditions.
            waitUntil(() -> page(main, 0) != null && text(main, R.id.tvWind).length() > 0);
            main.findViewById(R.id.ivSetting).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
            // Settings is started for a result under request code 15.
            assertEquals(15, asked.requestCode);
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, asked.intent).setup().get();

            setting.findViewById(R.id.lout_temparature).performClick();
            // Row 1 of the unit dialog is Fahrenheit, stored as Imperial; the choice alone sets
            // RESULT_OK and finishes settings.
            choose("Celsius (℃)", 1);
            assertEquals("Imperial", PreferenceHelper.getString(app(), "temparature_unit"));
            assertEquals("Fahrenheit (℉)", text(setting, R.id.tvUnit));
            assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
            assertTrue(setting.isFinishing());

            // Requests counted from here belong to the reload the result triggers.
            int before = service.requests().size();
            shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
            // Exactly three new requests, a set list adapter and a wind text in miles per hour
            // together mark the reload as finished.
            waitUntil(() -> service.requests().size() == before + 3
                    && ((RecyclerView) main.findViewById(R.id.listNextWeather)).getAdapter() != null
                    && text(main, R.id.tvWind).endsWith("mi/h"));
            List<String> requests = service.requests().subList(before, before + 3);
            // The hourly and daily forecasts are asked for again for key 1002, none of them in
            // metric units.
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/forecasts/v1/hourly/24hour/1002?")));
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/forecasts/v1/daily/10day/1002.json?")));
            assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.contains("metric=true")));

            // Asks the service for the same current conditions the app received; the shared clock
            // property makes both answers agree.
            JSONObject now = new JSONArray(fetch("https://api.accuweather.com/currentconditions/v1/1002.json")).getJSONObject(0);
            JSONObject feel = now.getJSONObject("RealFeelTemperature").getJSONObject("Imperial");
            JSONObject speed = now.getJSONObject("Wind").getJSONObject("Speed").getJSONObject("Imperial");
            // The shown temperature is the imperial RealFeel value rounded to a whole number, e.g.
            // 71.6 shows as 72.
            assertEquals(String.valueOf(Math.round(feel.getDouble("Value"))), text(main, R.id.tvTemprature));
            assertEquals("°F", text(main, R.id.tvUnit));
            // The wind text ends with two spaces, the imperial speed as the service wrote it, and
            // mi/h.
            assertTrue(text(main, R.id.tvWind).endsWith("  " + speed.getString("Value") + "mi/h"));
        } finally {
            AppHarness.stopService();
        }
    }

    @Test
    public void timeFormatDialogStoresTwelveHour() {
        SettingActivity setting = settings();
        // 24 hour is shown before any choice is made.
        assertEquals("24 hour", text(setting, R.id.tvtime));
        setting.findViewById(R.id.lout_time_formate).performClick();
        choose("24 hour", 1);
        // Row 1 stores 1 as an int, and the row text follows at once.
        assertEquals(1, PreferenceHelper.getInt(app(), "time_formate"));
        assertEquals("12 hour", text(setting, R.id.tvtime));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    @Test
    public void notificationRowFlipsTheValueAndTheSwitch() {
        SettingActivity setting = settings();
        assertEquals(R.drawable.iv_switch_on, switchImage(setting));
        setting.findViewById(R.id.lout_Notification).performClick();
        // The first click stores "1" and shows the off image; the second stores an empty string
        // and shows on again, so a stored 1 goes with the off image.
        assertEquals("1", PreferenceHelper.getString(app(), "notification_on_off"));
        assertEquals(R.drawable.iv_switch_off, switchImage(setting));
        setting.findViewById(R.id.lout_Notification).performClick();
        assertEquals("", PreferenceHelper.getString(app(), "notification_on_off"));
        assertEquals(R.drawable.iv_switch_on, switchImage(setting));
    }

    @Test
    public void shareRateAndFeedbackOpenTheirScreens() {
        SettingActivity setting = settings();
        String store = "https://play.google.com/store/apps/details?id=com.dalvavik.transparent.weather";
        setting.findViewById(R.id.tvShare).performClick();
        // Share goes through a chooser wrapping an ACTION_SEND with the store link as text and
        // Weather as subject.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Weather", share.getStringExtra(Intent.EXTRA_SUBJECT));

        setting.findViewById(R.id.tvRate).performClick();
        Intent rate = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        setting.findViewById(R.id.tvFeedback).performClick();
        // Feedback also goes through a chooser, wrapping an ACTION_SENDTO mail intent.
        Intent mail = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback%40mail.example", mail.getDataString());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checking on, starting an intent that nothing resolves fails, so the second
        // feedback click reaches the no-email-client toast.
        shadowOf(app()).checkActivities(true);
        setting.findViewById(R.id.tvFeedback).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyShowsThePolicyKeepsLinksAndItsArrowReturnsOk() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.tvPrivacy).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
        // Privacy is started for a result under request code 1.
        assertEquals(1, asked.requestCode);
        assertEquals(WebViewActivityPolicy.class.getName(), asked.intent.getComponent().getClassName());
        WebViewActivityPolicy policy = Robolectric.buildActivity(WebViewActivityPolicy.class, asked.intent).setup().get();
        WebView web = policy.findViewById(R.id.ivWebview);
        assertEquals("https://policy.example/2018/05/privacy-policy-we-collects-information.html", shadowOf(web).getLastLoadedUrl());

        String link = "https://policy.example/contact.html";
        // The client handles links itself, returning true and loading them in the same WebView
        // rather than leaving the screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());

        Toolbar bar = policy.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which is where the up arrow sits; it must set
        // RESULT_OK and finish the policy screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void aboutShowsTheNameWithTheVersion() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.tvAboutus).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutusActivity.class.getName(), intent.getComponent().getClassName());
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, intent).setup().get();
        // The app name is followed by the version in the form (V 1.0).
        assertEquals("Weather (V 1.0)", text(about, R.id.tvappname));
    }
}
