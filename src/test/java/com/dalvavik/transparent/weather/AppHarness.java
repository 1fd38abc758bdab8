/*
 * Shared set-up for the Robolectric tests and the start command. startService sets the clock
 * property and starts WeatherServiceStandIn into the static service field, which PlaceGeocoder and
 * the tests read until stopService clears both; serviceRule wraps that pair around each test.
 * fixAt or locationOff shape the shadow location system before launch builds MainActivity from the
 * launch intent. waitUntil drives the main looper while the app's background work talks to the
 * service, and loadedPage and count build on it to tell when a pager page has its data.
 */
package com.dalvavik.transparent.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.transparent.weather.activity.MainActivity;
import com.dalvavik.transparent.weather.forecast.WeatherFragment;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import weatherservice.WeatherServiceStandIn;

/**
 * What the tests and the start command set up around the app: the weather-service stand-in, the
 * device's location (permission, providers, a fix) and its geocoder, and waiting for the app's
 * background answers.
 */
public final class AppHarness {
    /**
     * Null before startService and after stopService; PlaceGeocoder reads it, so a test using that
     * shadow must start the service first.
     */
    public static WeatherServiceStandIn service;

    private AppHarness() {
    }

    public static WeatherServiceStandIn startService() throws Exception {
        // One clock for the app's requests and the test's own, so both see the same answers.
        System.setProperty("weather.standin.now", String.valueOf(System.currentTimeMillis() / 1000));
        service = WeatherServiceStandIn.start();
        return service;
    }

    /** A rule that runs the stand-in around each test; the tests reach it as AppHarness.service. */
    public static ExternalResource serviceRule() {
        // before runs ahead of each test and after runs even when the test fails, so no service or
        // clock property carries over into the next test.
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startService();
            }

            @Override
            protected void after() {
                stopService();
            }
        };
    }

    public static void stopService() {
        // A second call, or a call with no started service, only clears the property.
        if (service != null) {
            service.stop();
            service = null;
        }
        System.clearProperty("weather.standin.now");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants location, turns GPS on (network location off) and puts the last fix at the place. */
    public static void fixAt(WeatherServiceStandIn.Place place) {
        // Grants fine and coarse location together, unlike locationOff, which grants fine only.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // With network off and GPS on, GPS is the one enabled provider, and its last known fix is
        // the one set below.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place.latitude);
        fix.setLongitude(place.longitude);
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Grants location but turns every provider off. */
    public static void locationOff() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    /** Starts the launcher activity as the manifest names it. */
    public static MainActivity launch() {
        // Resolving the launch intent through the package manager makes the launch go through the
        // manifest's launcher entry rather than naming the class directly.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Runs the main looper until the condition holds, while the app's tasks talk to the stand-in. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The app gets at most 20 seconds; after that an AssertionError ends the test.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs whatever has been posted to the main thread so far, such as results
            // handed back by background tasks, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still succeeds; the short sleep below lets background threads progress between
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** The pager's fragment at a position. */
    public static WeatherFragment page(MainActivity activity, int position) {
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>; this
        // returns null until the pager has created that page.
        return (WeatherFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** Waits until the page at the position shows its conditions, 24 hours and 10 days. */
    public static WeatherFragment loadedPage(final MainActivity activity, final int position) throws Exception {
        // Each clause guards the next: the fragment, then its view, must exist before their text
        // and lists are read.
        waitUntil(() -> page(activity, position) != null && page(activity, position).getView() != null
                && ((TextView) page(activity, position).getView().findViewById(R.id.tvTemprature)).length() > 0
                && count(page(activity, position).getView(), R.id.listDailyWeather) > 0
                && count(page(activity, position).getView(), R.id.listNextWeather) > 0);
        return page(activity, position);
    }

    /** How many rows a list of the page holds. */
    public static int count(View page, int listId) {
        RecyclerView.Adapter adapter = ((RecyclerView) page.findViewById(listId)).getAdapter();
        // A list with no adapter yet counts as 0 rows, so waits can poll before the adapter is
        // set.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Asks the stand-in directly, as the app does, to compare what the app shows with it. */
    public static String fetch(String url) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            // Lines are joined with no separator, so line breaks in the answer are dropped.
            return in.lines().collect(Collectors.joining());
        }
    }

    /** The device's geocoder: names the stand-in's place nearest to the coordinates. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /** The thread of the latest lookup. */
        public static Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Kept so tests can tell which thread the app geocodes on.
            caller = Thread.currentThread();
            // One address is returned whatever maxResults asks for, with a single line made of the
            // place's name and country joined by a comma and space.
            WeatherServiceStandIn.Place place = service.nearest(latitude, longitude);
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, place.name + ", " + place.country);
            return Collections.singletonList(address);
        }
    }
}
