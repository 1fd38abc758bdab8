/*
 * Runs the app once end to end under Robolectric and prints what its first page shows: it starts
 * the service, fixes the location at the place key given by start.place, launches the main screen,
 * waits for the first page to load and writes its fields to standard output.
 */
package com.dalvavik.transparent.weather;

import android.view.View;
import android.widget.TextView;

import com.dalvavik.transparent.weather.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weatherservice.WeatherServiceStandIn;

/**
 * The start command (README): launches the app in its host, with location allowed and a GPS fix
 * at the place -Dstart.place names (a key of the stand-in's places.csv), against the weather-service
 * stand-in; prints what the first page shows and exits. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.PlaceGeocoder.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherServiceStandIn service = AppHarness.startService();
        try {
            // Without -Dstart.place the key 1001 is used.
            AppHarness.fixAt(service.place(System.getProperty("start.place", "1001")));
            // Throws AssertionError if the page has not loaded within waitUntil's 20 seconds.
            View page = AppHarness.loadedPage(AppHarness.launch(), 0).getView();
            System.out.println("Address:     " + text(page, R.id.tvLocation).trim());
            System.out.println("Date:        " + text(page, R.id.tvDate));
            System.out.println("Temperature: " + text(page, R.id.tvTemprature) + text(page, R.id.tvUnit));
            System.out.println("Weather:     " + text(page, R.id.tvdayType));
            System.out.println(text(page, R.id.tvMinMax));
            System.out.println(text(page, R.id.tvWind));
            System.out.println("Hourly rows: " + AppHarness.count(page, R.id.listDailyWeather));
            System.out.println("Daily rows:  " + AppHarness.count(page, R.id.listNextWeather));
        } finally {
            // In finally so the service is stopped and the clock property cleared even when the
            // wait fails.
            AppHarness.stopService();
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
