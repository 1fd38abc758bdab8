/*
 * Reads and writes the saved location list as a single string under one key in the app's default
 * shared preferences. A missing value reads as an empty string.
 */
package com.dalvavik.transparent.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CachedForecastStore {

    public static String getLocationList(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getString("Pref_default_location_list", "");
    }

    public static void setLocationList(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString("Pref_default_location_list", value).commit();
    }

}
