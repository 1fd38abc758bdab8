/*
 * Checks GPSTracker against Robolectric's location manager. device grants fine-location permission
 * and enables exactly one provider, and at builds a fix carrying the current time. A tracker is
 * constructed only after the device is set up, and it then receives the simulated fixes.
 * RefusingLocationManager replaces the update request so that the tracker's registration throws.
 */
package com.dalvavik.transparent.weather.customclass;

import static com.dalvavik.transparent.weather.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** The location tracker that the main screen and the alarm read their coordinates from. */
@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest {

    /** A device that refuses location updates, as it does without the permission. */
    @Implements(LocationManager.class)
    public static class RefusingLocationManager extends ShadowLocationManager {
        /**
         * Every update request throws whatever provider, interval or distance is asked for, so the
         * test observes only how the tracker handles a refused registration.
         */
        @Implementation
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            throw new SecurityException("no location permission");
        }
    }

    /**
     * Grants the permission first, so any refusal comes from the shadow alone. Then it enables the
     * named provider and disables the other, forcing the tracker onto that one.
     */
    private static ShadowLocationManager device(String provider) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, provider.equals(LocationManager.NETWORK_PROVIDER));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, provider.equals(LocationManager.GPS_PROVIDER));
        return locations;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each fix carries the current time instead of a zero timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aNewerPositionReplacesTheLastFix() {
        ShadowLocationManager locations = device(LocationManager.GPS_PROVIDER);
        // A last known fix exists before the tracker is built, and the later simulated fix must
        // replace it, so 48.85 and 2.35 are expected rather than the first coordinates.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(51.5, -0.12));
        GPSTracker tracker = new GPSTracker(app(), app());
        locations.simulateLocation(at(48.85, 2.35));
        // The simulated fix reaches the tracker through the main looper, so the looper is idled
        // before the getters are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(48.85, tracker.getLatitude(), 1e-9);
        assertEquals(2.35, tracker.getLongitude(), 1e-9);
    }

    @Test
    @Config(shadows = RefusingLocationManager.class)
    public void refusedUpdatesLeaveTheLocationUnavailable() {
        // Network is the only enabled provider and its update request throws, so the tracker must
        // report the location as unavailable.
        device(LocationManager.NETWORK_PROVIDER);
        assertFalse(new GPSTracker(app(), app()).isLocationAvailable());
    }
}
