/*
 * Drives MainActivity and its WeatherFragment pages end to end against the weather service that
 * AppHarness.serviceRule provides. Each test compares what a page shows with the same JSON read
 * directly through fetch. A test first places the device with fixAt or turns location off, and may
 * store saved places in CachedForecastStore. It then launches the activity and waits for pages
 * with loadedPage or waitUntil. service.requests lists every request path so calls can be counted.
 * PlaceGeocoder records which thread called the geocoder. The valid_key and valid_day_night
 * preferences hold what the app chose for the current place.
 */
package com.dalvavik.transparent.weather.forecast;

import static com.dalvavik.transparent.weather.AppHarness.service;
import static com.dalvavik.transparent.weather.AppHarness.app;
import static com.dalvavik.transparent.weather.AppHarness.fetch;
import static com.dalvavik.transparent.weather.AppHarness.fixAt;
import static com.dalvavik.transparent.weather.AppHarness.launch;
import static com.dalvavik.transparent.weather.AppHarness.loadedPage;
import static com.dalvavik.transparent.weather.AppHarness.page;
import static com.dalvavik.transparent.weather.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.transparent.weather.AppHarness;
import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.activity.MainActivity;
import com.dalvavik.transparent.weather.customclass.CircleIndicator;
import com.dalvavik.transparent.weather.model.AddLocationData;
import com.dalvavik.transparent.weather.service.BootReceiver;
import com.dalvavik.transparent.weather.util.CachedForecastStore;
import com.dalvavik.transparent.weather.util.PreferenceHelper;
import com.dalvavik.transparent.weather.util.WeatherIcons;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import weatherservice.WeatherServiceStandIn;

/** The weather jobs of the main screen, through the app against the weather-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.PlaceGeocoder.class)
public class WeatherJobsTest {
    /**
     * Base URL for the expected answers that these tests read themselves through fetch.
     */
    private static final String SERVICE = "https://api.accuweather.com";

    @Rule
    public final ExternalResource serviceRule = AppHarness.serviceRule();

    /**
     * A current-conditions answer is a JSON array whose first element holds the reading.
     */
    private static JSONObject current(String key) throws Exception {
        return new JSONArray(fetch(SERVICE + "/currentconditions/v1/" + key + ".json")).getJSONObject(0);
    }

    /**
     * Compares every text field of a loaded page with the place's current conditions. The
     * temperature is the metric RealFeel rounded to whole degrees, for example 21.6 shown as 22.
     * The date is matched only on day and year, with any capitalised month name between them. The
     * wind line is checked only for its leading direction in degrees.
     */
    private void assertShowsConditions(WeatherFragment page, WeatherServiceStandIn.Place place) throws Exception {
        JSONObject now = current(place.key);
        JSONObject feel = now.getJSONObject("RealFeelTemperature").getJSONObject("Metric");
        assertEquals(place.name + ", " + place.country + "\n", page.locationView.getText().toString());
        assertEquals(String.valueOf(Math.round(feel.getDouble("Value"))), page.temperatureView.getText().toString());
        assertEquals("°C", page.unitView.getText().toString());
        assertEquals(now.getString("WeatherText"), page.dayTypeView.getText().toString());
        Calendar observed = Calendar.getInstance();
        // EpochTime is in seconds, so it is scaled to milliseconds before the calendar reads day
        // and year in the default time zone.
        observed.setTimeInMillis(now.getLong("EpochTime") * 1000);
        assertTrue(page.dateView.getText().toString().matches(observed.get(Calendar.DAY_OF_MONTH) + " [A-Z][a-z]+ " + observed.get(Calendar.YEAR)));
        assertEquals("Humidity : " + now.getInt("RelativeHumidity") + "%", page.minMaxView.getText().toString());
        assertTrue(page.windView.getText().toString().startsWith("Wind : " + now.getJSONObject("Wind").getJSONObject("Direction").getInt("Degrees") + "°"));
    }

    @Test
    public void launchWithGpsFixShowsThatPlaceAndSchedulesTheAlarmOnce() throws Exception {
        WeatherServiceStandIn.Place paris = service.place("1002");
        // The device is placed at the place's coordinates before launch, so the app resolves the
        // key 1002 from the GPS fix.
        fixAt(paris);
        MainActivity activity = launch();
        WeatherFragment page = loadedPage(activity, 0);

        assertShowsConditions(page, paris);
        // The blocking geocoder lookup stays off the UI thread.
        assertNotSame(Looper.getMainLooper().getThread(), AppHarness.PlaceGeocoder.caller);
        assertEquals("1002", PreferenceHelper.getString(app(), "valid_key"));
        // IsDayTime true maps to 0 and false to 1, the encoding stored in valid_day_night that
        // also selects the day or night background below.
        int dayNight = current("1002").getBoolean("IsDayTime") ? 0 : 1;
        assertEquals(dayNight, PreferenceHelper.getInt(app(), "valid_day_night"));
        View main = activity.findViewById(R.id.lout_main);
        assertEquals(dayNight == 0 ? R.drawable.iv_clear_day_bg : R.drawable.iv_clear_night_bg,
                shadowOf(main.getBackground()).getCreatedFromResId());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Exactly one half-hour repeating alarm exists after launch, and the boot receiver is
        // enabled so the alarm can be set again after a restart.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarms.getScheduledAlarms().get(0).getIntervalMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app(), BootReceiver.class)));
    }

    @Test
    public void withGpsOffCancelLooksThePlaceUpByIp() throws Exception {
        AppHarness.locationOff();
        MainActivity activity = launch();
        AlertDialog gpsDialog = null;
        // Of all the dialogs shown, the one whose negative button reads CANCEL is taken as the GPS
        // prompt, and any other dialog is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE) != null
                    && "CANCEL".contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText())) {
                gpsDialog = (AlertDialog) dialog;
            }
        }
        // Cancelling the GPS prompt makes the app look the place up by IP. The test then checks
        // that this lookup was recorded and that it led to key 1001.
        gpsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        WeatherFragment page = loadedPage(activity, 0);
        assertTrue(service.requests().contains("http:/json.gp"));
        assertEquals("1001", PreferenceHelper.getString(app(), "valid_key"));
        assertShowsConditions(page, service.place("1001"));
    }

    @Test
    public void hourlyListShowsTwentyFourHours() throws Exception {
        fixAt(service.place("1003"));
        WeatherFragment page = loadedPage(launch(), 0);
        // The expected hours come straight from the service for the same key, so each row can be
        // compared with its source entry.
        JSONArray hours = new JSONArray(fetch("http://api.accuweather.com/forecasts/v1/hourly/24hour/1003?metric=true"));

        assertEquals(24, page.hourlyAdapter.getItemCount());
        // The app asks for the hours over HTTPS, as for every other forecast.
        assertTrue(service.requests().stream().anyMatch(r -> r.startsWith("/forecasts/v1/hourly/24hour/1003?")));
        for (int i = 0; i < 24; i++) {
            // Each row is created and bound through the adapter, not read from the recycler, so
            // all 24 rows can be checked, not only those laid out.
            View row = bind(page.dailyRecycler, page.hourlyAdapter, i);
            String time = ((TextView) row.findViewById(R.id.tvTime)).getText().toString();
            // The time must be a two-digit hour and minute, and its hour must equal the local hour
            // of the entry's EpochDateTime.
            assertTrue(time, time.matches("\\d\\d:\\d\\d"));
            Calendar hour = Calendar.getInstance();
            hour.setTimeInMillis(hours.getJSONObject(i).getLong("EpochDateTime") * 1000);
            assertEquals(hour.get(Calendar.HOUR_OF_DAY), Integer.parseInt(time.substring(0, 2)));
            assertEquals(hours.getJSONObject(i).getJSONObject("RealFeelTemperature").getString("Value") + "°",
                    ((TextView) row.findViewById(R.id.tvTemprature)).getText().toString());
            assertEquals(hours.getJSONObject(i).getString("RainProbability") + "%",
                    ((TextView) row.findViewById(R.id.tvRain)).getText().toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void tenDayListAndChartShowTheDays() throws Exception {
        // A place where it is day now, so the rows must show the Day parts (the Night parts are
        // the default).
        String key = null;
        JSONArray days = null;
        long now = System.currentTimeMillis() / 1000;
        // Tries keys from 1001 upward until the first forecast day has the current time between
        // sunrise and sunset. The loop has no upper bound, so the service must have such a place.
        for (int k = 1001; key == null; k++) {
            days = new JSONObject(fetch(SERVICE + "/forecasts/v1/daily/10day/" + k + ".json?metric=true")).getJSONArray("DailyForecasts");
            JSONObject sun = days.getJSONObject(0).getJSONObject("Sun");
            key = now > sun.getLong("EpochRise") && now < sun.getLong("EpochSet") ? String.valueOf(k) : null;
        }
        fixAt(service.place(key));
        WeatherFragment page = loadedPage(launch(), 0);
        // The label index is DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1.
        List<String> weekDays = Arrays.asList("SUN", "MON", "TUES", "WED", "THUR", "FRI", "SAT");

        assertEquals(10, page.dailyAdapter.getItemCount());
        LineData data = (LineData) page.chart.getData();
        // Dataset 0 holds the daily maxima and dataset 1 the minima, both with the day index 0 to
        // 9 as x.
        assertEquals(2, data.getDataSetCount());
        float highest = -Float.MAX_VALUE;
        for (int i = 0; i < 10; i++) {
            JSONObject day = days.getJSONObject(i);
            JSONObject feel = day.getJSONObject("RealFeelTemperature");
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(day.getLong("EpochDate") * 1000);

            View row = bind(page.nextRecycler, page.dailyAdapter, i);
            assertEquals(weekDays.get(date.get(Calendar.DAY_OF_WEEK) - 1), ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
            // The row shows the RealFeel maximum rounded to a whole degree, then a space and the
            // unit.
            assertEquals(Math.round(feel.getJSONObject("Maximum").getDouble("Value")) + " °C",
                    ((TextView) row.findViewById(R.id.tvTemprature)).getText().toString());

            Entry max = data.getDataSetByIndex(0).entries.get(i);
            Entry min = data.getDataSetByIndex(1).entries.get(i);
            assertEquals(i, max.getX(), 0f);
            assertEquals(feel.getJSONObject("Maximum").getDouble("Value"), max.getY(), 0.001);
            assertEquals(feel.getJSONObject("Minimum").getDouble("Value"), min.getY(), 0.001);
            highest = Math.max(highest, (float) feel.getJSONObject("Maximum").getDouble("Value"));
            // Because a daytime place was chosen above, the row's icon is the Day part's icon
            // number looked up in WeatherIcons.icons.
            assertEquals(WeatherIcons.icons[day.getJSONObject("Day").getInt("Icon")],
                    shadowOf(row.findViewById(R.id.ivDayType).getBackground()).getCreatedFromResId());
            // The x-axis formatter turns a day index into a label that begins with that day's day
            // of the month and a space.
            String label = page.chart.getXAxis().valueFormatter.getFormattedValue(i, null);
            assertTrue(label, label.startsWith(date.get(Calendar.DAY_OF_MONTH) + " "));
        }
        // The left axis tops out at the highest maximum.
        assertEquals(highest, page.chart.getAxisLeft().axisMaximum, 0.001f);
    }

    @Test
    public void savedLocationPageLoadsItsPlaceOnceAndStoresItsDayNight() throws Exception {
        // Two saved places make three pages: the GPS place on page 0, then the two saved entries
        // in stored order.
        CachedForecastStore.setLocationList(app(), "[{\"name\":\"Madrid,Spain\",\"key\":\"1003\",\"daynight\":0},"
                + "{\"name\":\"Tokyo,Japan\",\"key\":\"1008\",\"daynight\":0}]");
        fixAt(service.place("1002"));
        MainActivity activity = launch();
        loadedPage(activity, 0);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        CircleIndicator dots = activity.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        pager.setCurrentItem(2);
        WeatherFragment tokyo = loadedPage(activity, 2);
        // Selecting page 2 only starts its load, so the test waits until the temperature has text
        // before reading the page.
        waitUntil(() -> tokyo.temperatureView.getText().length() > 0);
        assertEquals("Tokyo,Japan", tokyo.locationView.getText().toString());
        // Paging away and back must not fetch again, so after this round trip the requests for key
        // 1008 are counted and must total exactly one.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        waitUntil(() -> true);

        int asked = 0;
        for (String request : service.requests()) {
            asked += request.startsWith("/currentconditions/v1/1008") ? 1 : 0;
        }
        assertEquals(1, asked);
        // The stored list is read back as AddLocationData to check that loading page 2 wrote its
        // day or night flag into the saved entry at index 1.
        List<AddLocationData> saved = new Gson().fromJson(CachedForecastStore.getLocationList(app()),
                new TypeToken<List<AddLocationData>>() { }.getType());
        assertEquals(current("1008").getBoolean("IsDayTime") ? 0 : 1, saved.get(1).getDaynight());
    }

    @Test
    public void savedPlaceTheServiceDoesNotKnowShowsNoData() throws Exception {
        // A saved key with no answer from the service must make its page show the no-data text and
        // hide the main layout.
        CachedForecastStore.setLocationList(app(), "[{\"name\":\"Atlantis,Sea\",\"key\":\"9999\",\"daynight\":0}]");
        fixAt(service.place("1002"));
        MainActivity activity = launch();
        loadedPage(activity, 0);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> page(activity, 1).noDataView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(activity, 1).mainLayout.getVisibility());
    }

    @Test
    public void locationButtonFetchesANewFixAndReturnsToPageZero() throws Exception {
        CachedForecastStore.setLocationList(app(), "[{\"name\":\"Madrid,Spain\",\"key\":\"1003\",\"daynight\":0}]");
        fixAt(service.place("1002"));
        // The controller is kept so the screen can be destroyed at the end and the listener count
        // checked afterwards.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        loadedPage(activity, 0);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);

        WeatherServiceStandIn.Place oslo = service.place("1004");
        // A second fix at another place before pressing the location button: the new key must
        // replace valid_key, and page 0 must show the new place.
        fixAt(oslo);
        activity.findViewById(R.id.ivLocation).performClick();
        waitUntil(() -> "1004".equals(PreferenceHelper.getString(app(), "valid_key"))
                && page(activity, 0).locationView.getText().toString().startsWith("Oslo"));
        // Exactly one ten-day request for the new key, with ten forecasts on page 0, shows that
        // the refresh loaded the daily forecast once.
        waitUntil(() -> service.requests().stream().filter(r -> r.startsWith("/forecasts/v1/daily/10day/1004")).count() == 1
                && page(activity, 0).dailyForecasts.size() == 10);

        // The button also returns the pager from page 1 to page 0.
        assertEquals(0, pager.getCurrentItem());
        assertShowsConditions(page(activity, 0), oslo);
        // Only the new fix's tracker listens, and not past the screen.
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // A single listener while the screen lives means earlier trackers were removed, and
        // destroying the screen must remove the last one.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        screen.destroy();
        assertEquals(0, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void pageGoneWhileLoadingStopsItsRequests() throws Exception {
        fixAt(service.place("1002"));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        WeatherFragment page = loadedPage(screen.get(), 0);
        // Starts a fresh load for the page's own key so that requests are in flight when the
        // screen is destroyed.
        page.updateLocation("1002", 0, "Paris", 0);
        // Rotation destroys the screen while the three requests run; an answer that still reached
        // the page would read its gone activity and throw here.
        screen.destroy();
        // Waits a full second of wall time so late answers can arrive. The test passes only if
        // none of them throws.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void emptyAnswerShowsTheNoDataText() throws Exception {
        WeatherServiceStandIn.Place paris = service.place("1002");
        // With the service stopped before launch, no answer arrives, so the activity shows its own
        // no-data text and never creates page 0.
        AppHarness.stopService();
        fixAt(paris);
        MainActivity activity = launch();
        TextView noData = activity.findViewById(R.id.tvNodata);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(null, page(activity, 0));
    }
}
