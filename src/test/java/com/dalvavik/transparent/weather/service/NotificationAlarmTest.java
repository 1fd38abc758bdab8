/*
 * Tests AlarmReceiver scheduling, the boot receiver and the notification the alarm posts, with
 * AppHarness.serviceRule recording every request. fireAlarm schedules the alarm as the app does
 * and sends its PendingIntent at once, so the receiver runs without waiting half an hour. Tests
 * then wait for the notification and compare its text with current conditions fetched directly.
 * Settings changed before firing, such as the temperature unit or the notification switch in
 * SettingActivity, change what the receiver asks for and posts.
 */
package com.dalvavik.transparent.weather.service;

import static com.dalvavik.transparent.weather.AppHarness.service;
import static com.dalvavik.transparent.weather.AppHarness.app;
import static com.dalvavik.transparent.weather.AppHarness.fetch;
import static com.dalvavik.transparent.weather.AppHarness.fixAt;
import static com.dalvavik.transparent.weather.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dalvavik.transparent.weather.AppHarness;
import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.activity.SettingActivity;
import com.dalvavik.transparent.weather.util.PreferenceHelper;
import com.dalvavik.transparent.weather.util.WeatherIcons;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import weatherservice.WeatherServiceStandIn;

/** The half-hourly alarm, its notification and the boot receiver, against the weather-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.PlaceGeocoder.class)
public class NotificationAlarmTest {

    @Rule
    public final ExternalResource serviceRule = AppHarness.serviceRule();

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Schedules the alarm as the app does and delivers its broadcast. */
    private static void fireAlarm() throws Exception {
        // Id 1001 travels as the intent's id extra, and it is also the id the notification is
        // posted under, as the later lookup by 1001 shows.
        new AlarmReceiver().schedule(app(), 1001, Calendar.getInstance());
        // Sending the scheduled operation delivers the broadcast immediately. This assumes the
        // alarm just set is the only scheduled one.
        alarms().getScheduledAlarms().get(0).operation.send();
    }

    private JSONObject current(String key) throws Exception {
        return new JSONArray(fetch("https://api.accuweather.com/currentconditions/v1/" + key + ".json")).getJSONObject(0);
    }

    @Test
    public void scheduleSetsTheHalfHourlyAlarmAndBootSchedulesItAgain() throws Exception {
        new AlarmReceiver().schedule(app(), 1001, Calendar.getInstance());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), BootReceiver.class)));
        // A reboot drops the alarm; the boot broadcast reaches the manifest's BootReceiver.
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarms().getScheduledAlarms().get(0).operation);
        // Cancelling with the scheduled operation empties the list, so the alarm seen afterwards
        // can only have come from BootReceiver.
        assertEquals(0, alarms().getScheduledAlarms().size());
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        // The boot broadcast reaches its receiver asynchronously, so the test waits until exactly
        // one alarm is back.
        waitUntil(() -> alarms().getScheduledAlarms().size() == 1);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        // The rescheduled alarm uses elapsed realtime, first triggers within a second of now,
        // repeats every half hour and is a broadcast to AlarmReceiver carrying the id extra.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()) < 1000);
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals(1001, sent.getIntExtra("id", 0));
    }

    @Test
    public void alarmPostsTheCurrentConditionsInTheChosenUnit() throws Exception {
        WeatherServiceStandIn.Place oslo = service.place("1004");
        fixAt(oslo);
        // Imperial makes the posted text use the Imperial RealFeel value with °F instead of the
        // metric value with °C.
        PreferenceHelper.putOption(app(), "temparature_unit", "Imperial");
        fireAlarm();
        waitUntil(() -> notifications().size() == 1);

        // The first request turns the fix into a place key and the second fetches that key's
        // conditions. Query strings are cut at '?' so only the paths are compared.
        assertEquals(Arrays.asList("/locations/v1/cities/geoposition/search.json", "/currentconditions/v1/1004.json"),
                Arrays.asList(service.requests().get(0).split("\\?")[0], service.requests().get(1).split("\\?")[0]));
        // The coordinates go into q as latitude, an encoded comma (%2C) and longitude, followed by
        // a further parameter.
        assertTrue(service.requests().get(0).contains("q=" + oslo.latitude + "%2C" + oslo.longitude + "&"));
        JSONObject now = current("1004");
        Notification posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals(app().getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        JSONObject feel = now.getJSONObject("RealFeelTemperature").getJSONObject("Imperial");
        // The text is the unit's RealFeel value string, the unit sign, and the weather text in
        // parentheses.
        assertEquals(feel.getString("Value") + "°F (" + now.getString("WeatherText") + ")", shadowOf(posted).getContentText().toString());
        assertEquals(WeatherIcons.icons[now.getInt("WeatherIcon")], posted.getSmallIcon().getResId());
        // The tracker that read the fix no longer listens for updates.
        assertEquals(0, shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
    }

    @Test
    public void withoutAFixTheAlarmFindsThePlaceByIp() throws Exception {
        AppHarness.locationOff();
        fireAlarm();
        waitUntil(() -> notifications().size() == 1);

        // Without a fix, the first request is the IP lookup and the second searches by place
        // 1001's latitude, so the position comes from the IP answer.
        assertEquals("http:/json.gp", service.requests().get(0));
        assertTrue(service.requests().get(1).contains("q=" + service.place("1001").latitude + "%2C"));
        JSONObject now = current("1001");
        assertEquals(now.getJSONObject("RealFeelTemperature").getJSONObject("Metric").getString("Value") + "°C ("
                + now.getString("WeatherText") + ")", shadowOf(notifications().get(0)).getContentText().toString());
    }

    @Test
    public void withNotificationsSwitchedOffTheAlarmAsksForNothing() throws Exception {
        fixAt(service.place("1004"));
        // Clicking the notification row in settings switches notifications off before the alarm
        // fires.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.lout_Notification).performClick();
        fireAlarm();
        waitUntil(() -> true);

        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
        // With notifications off, the receiver registers no location listener, makes no request
        // and posts nothing.
        assertEquals(0, service.requests().size());
        assertEquals(0, notifications().size());
    }
}
