package com.dalvavik.transparent.weather.customclass;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class GPSTracker extends Service {
    Context context;

    /**
     * Public no-argument constructor, which the system requires to create a Service.
     */
    public GPSTracker(){

    }

    /**
     * Lookup starts as soon as the object is built. appContext supplies the location service and
     * context is used for the permission check.
     */
    public GPSTracker(Context appContext,Context context){
       this.appContext = appContext;
        this.context = context;
        getLocation();
    }
    private Context appContext;

    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;

    // flag for location availability
    boolean locationAvailable = false;

    Location location;
    double latitude; // latitude
    double longitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_UPDATE_DISTANCE = 1000; // 1000 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_UPDATE_TIME = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * The network provider is asked first, and GPS only when the network gave no last known
     * location. Updates come at most every 60000 ms or 1000 m. Any exception is printed, marks the
     * location unavailable, and the stored location is returned, which may be null.
     */
    public Location getLocation() {
        try {
            //初始化定位服务
            locationManager = (LocationManager) appContext.getSystemService(LOCATION_SERVICE);

            // getting GPS status
             gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            //nothing to do if no provider is available
            if (!gpsEnabled && !networkEnabled) {
                // no network provider is enabled
            } else {
                // Set when either provider is enabled, even before any fix exists.
                this.locationAvailable = true;

                // location from Network Provider
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_UPDATE_TIME,
                            MIN_UPDATE_DISTANCE, locationListener);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                // if GPS is enabled get lat/long using GPS Services
                if (gpsEnabled) {
                    if (location == null) {
                        // GPS updates are requested only when this check yields PERMISSION_GRANTED
                        // for fine or coarse location.
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION )== PackageManager.PERMISSION_GRANTED) {

                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_UPDATE_TIME,
                                    MIN_UPDATE_DISTANCE, locationListener);

                            Log.d("GPS Enabled", "GPS Enabled");

                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A refused request, such as a missing permission, delivers no updates.
            this.locationAvailable = false;
        }
        return location;
    }

    /**
     * Removes the update listener, so no more updates reach this tracker.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     ************ to get Latitude of the current location ********************
     **/
    public double getLatitude() {
        // Uses the stored location, the last fix or the newest from the listener, when one
        // exists. Otherwise it returns 0.0.
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    /**
     ************ to get Longitude of the current location *******************
     **/
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    public boolean isLocationAvailable() {
        return this.locationAvailable;
    }

    /**
     * Listener that handles location change events. Stores the latitude and
     * longitude of each new location.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            //update location info when location is changed
            if (location != null) {
                // The stored location follows too, so the getters return this newer position.
                GPSTracker.this.location = location;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }

}
