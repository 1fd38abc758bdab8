/*
 * Stores and reads ints and strings in the app's private "WeatherApp" preferences file. Each call
 * opens the file by name, and each write commits one key synchronously. putString and putOption
 * write the same way into one shared key space, so a value saved by either reads back through
 * getString or getUnit.
 */
package com.dalvavik.transparent.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceHelper {
	public static void putInt(Context context, String key, int value) {
	    SharedPreferences prefs = context.getSharedPreferences("WeatherApp", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putInt(key, value);
	    // commit writes the change to disk before returning, so the value is there after a
	    // restart.
	    edit.commit();
	}
	
	public static void putString(Context context, String key, String value) {
	    Log.d("Utils", "Saving:" + key + ":" + value);
	    SharedPreferences prefs = context.getSharedPreferences("WeatherApp", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString(key, value);
	    edit.commit();
	}
	
	public static String getString(Context context, String key) {
	    Log.d("Utils", "Get:" + key);
	    SharedPreferences prefs = context.getSharedPreferences("WeatherApp", Context.MODE_PRIVATE);
	    // A missing key reads as an empty string here. getInt gives 0 and getUnit gives "Metric".
	    return prefs.getString(key, "");
	}
	
	public static int getInt(Context context, String key) {
	    SharedPreferences prefs = context.getSharedPreferences("WeatherApp", Context.MODE_PRIVATE);
	    // A missing key gives 0, so an unset value cannot be told apart from a stored 0.
	    return prefs.getInt(key, 0);
	}
	
	public static String getUnit(Context context, String key) {
	    Log.d("Utils", "Get:" + key);
	    SharedPreferences prefs = context.getSharedPreferences("WeatherApp", Context.MODE_PRIVATE);
	    return prefs.getString(key, "Metric");
	}
	
	public static void putOption(Context context, String key, String value) {
	    Log.d("Utils", "Saving:" + key + ":" + value);
	    SharedPreferences prefs = context.getSharedPreferences("WeatherApp", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString(key, value);
	    edit.commit();
	}
}
