/*
 * Posts a current-conditions notification on a repeating alarm. schedule sets an elapsed-realtime
 * alarm that repeats every half hour and enables BootReceiver. Each broadcast reaches onReceive,
 * which, when the notification preference is empty, gets coordinates from GPSTracker or else from
 * an IP lookup. The coordinates lead to a location-key request, the key to a current-conditions
 * request, and that reply becomes a notification. The three AsyncTasks chain through their
 * onPostExecute callbacks and share this receiver's context, notificationId and connectionChecker,
 * which onReceive sets before the chain starts.
 */
package com.dalvavik.transparent.weather.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.util.HttpClient;
import com.dalvavik.transparent.weather.util.PreferenceHelper;
import com.dalvavik.transparent.weather.util.WeatherIcons;
import com.dalvavik.transparent.weather.customclass.ConnectionChecker;
import com.dalvavik.transparent.weather.customclass.GPSTracker;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Context context;
    /**
     * Set from the broadcast's id extra and reused as the notification id, so each alarm id
     * replaces its own notification rather than adding another.
     */
    int notificationId;
    private Calendar alarmTime;
    ConnectionChecker connectionChecker;
    Boolean isConnected = false;



    /**
     * Look up approximate coordinates from the device's IP address.
     */
    private void fetchGeoIp() {
        // The reply is handled by GeoIpTask, which reads the latitude and longitude from it and
        // starts the location-key request.
        String geo_url = "http://www.geoplugin.net/json.gp";
        new GeoIpTask().execute(geo_url);
    }

    private void fetchCurrentConditions(String key){
        // The location key goes into the path. The reply is read by ForecastNotifyTask as a JSON
        // array of condition objects.
        String url = "https://api.accuweather.com/currentconditions/v1/"+key+".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-gb&details=true&getphotos=false";
        new ForecastNotifyTask().execute(url);
    }

    /**
     * Request location key from weather API with current location coordinates.
     */
    private void fetchLocationKey(String latitude , String longtiude) {
        // Latitude and longitude are joined by %2C, a URL-encoded comma, and LocationKeyTask
        // expects the reply to be a JSON object with a Key field.
        String url = "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?apikey=YOUR_ACCUWEATHER_API_KEY&q="+latitude+"%2C"+longtiude+"&language=en-gb&details=true&toplevel=false";
        new LocationKeyTask().execute(url);
    }



    /**
     * The gap between notiTime and now is added to elapsedRealtime, so the first alarm fires at
     * that clock time. For example, notiTime 90 minutes ahead gives elapsedRealtime() + 5,400,000
     * ms, and the alarm then repeats every 30 minutes; a notiTime in the past makes the first
     * trigger already due.
     */
    public void schedule(Context context, int id, Calendar notiTime) {
        alarmTime = notiTime;
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("id", id);
        // The id is both the request code and an extra, and FLAG_CANCEL_CURRENT cancels any
        // earlier PendingIntent for the same id before a new one is made.
        pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal = Calendar.getInstance();
        long nowTime = cal.getTimeInMillis();
        long instanceTime = alarmTime.getTimeInMillis();

        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + instanceTime - nowTime,
                AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);

        // Turns the BootReceiver component on so it can receive broadcasts; DONT_KILL_APP keeps
        // the app's process running while the setting changes.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the task callbacks run after onReceive returns and need it for
        // preferences, resources and system services.
        this.context = context;

        String notification = PreferenceHelper.getString(context, "notification_on_off");
        // Work goes on only when the stored preference is the empty string; any other stored value
        // ends this broadcast with nothing fetched.
        if(notification.equals("")){

            // A broadcast without the id extra falls back to 0, which then becomes the
            // notification id.
            notificationId = intent.getIntExtra("id", 0);
            connectionChecker = new ConnectionChecker(this.context);
            isConnected = connectionChecker.isConnected();

            GPSTracker gps = new GPSTracker(context, context);

            if(gps.isLocationAvailable()){

                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();

                // Connectivity is checked again right before the network request, after the GPS
                // read.
                isConnected = connectionChecker.isConnected();

                if(isConnected){
                    fetchLocationKey(String.valueOf(latitude), String.valueOf(longitude));
                }

            }else {
                // Without a GPS fix, the IP lookup runs only when connected; offline, this alarm
                // tick does nothing.
                if(isConnected){
                    fetchGeoIp();
                }
            }
            // The coordinates are read, so the tracker's location updates end here.
            gps.stopUsingGPS();
        }

    }






    private class LocationKeyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String[] params) {
            // Lines are joined without separators, which JSON parsing accepts. If opening or
            // reading fails, the error is printed and the buffer may be empty or partial; the
            // handler skips an empty reply through its length check.
            StringBuilder buf = new StringBuilder();
            try {
                HttpClient.open(params[0]);
            } catch (IOException e) {

                e.printStackTrace();
            }
            try {
                String[] lines = HttpClient.readLines();
                for (String line : lines) {
                    buf.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpClient.disconnect();
            return buf.toString();

        }

        protected void onPostExecute(String response) {
            // Runs on the main thread once the background fetch is done, so the next request
            // starts from here.
            handleKey(response);
        }

        protected void handleKey(String response) {
            try {
                if (response.length() > 0) {
                    JSONObject jsonResult = new JSONObject(response);
                    // A reply without Key throws JSONException, which is printed, and the chain
                    // stops with no notification.
                    String key = jsonResult.getString("Key");

                    fetchCurrentConditions(key);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private class GeoIpTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String[] params) {
            // The same fetch as in LocationKeyTask: the reply is joined into one string, and a
            // failure yields an empty or partial string.
            StringBuilder buf = new StringBuilder();
            try {
                HttpClient.open(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String[] lines = HttpClient.readLines();
                for (String line : lines) {
                    buf.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpClient.disconnect();
            return buf.toString();
        }

        protected void onPostExecute(String response) {
            handleGeoIp(response);
        }

        protected void handleGeoIp(String response) {
            try {
                if (response.length() > 0) {
                    JSONObject jsonResult = new JSONObject(response);

                    // Connectivity is checked once more before the key request, and the
                    // coordinates are passed on as the strings found in the reply.
                    isConnected = connectionChecker.isConnected();
                    if(isConnected){
                        fetchLocationKey(jsonResult.getString("geoplugin_latitude"), jsonResult.getString("geoplugin_longitude"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    private class ForecastNotifyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String[] params) {
            StringBuilder buf = new StringBuilder();
            try {
                HttpClient.open(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String[] lines = HttpClient.readLines();
                for (String line : lines) {
                    buf.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpClient.disconnect();
            return buf.toString();
        }

        protected void onPostExecute(String response) {
            showForecastNotification(response);
        }

        protected void showForecastNotification(String response) {

            try {
                if (response.length() > 0) {
                    // Each element in the array builds and posts a notification with the same
                    // notificationId, so when there are several, the last one is what stays shown.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0 && jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObjectWeather = jsonArray.getJSONObject(i);
                            JSONObject jsonObjectTemp = jsonObjectWeather.getJSONObject("RealFeelTemperature");
                            // The preference gives the name of the child object under
                            // RealFeelTemperature; if no child has that name, a JSONException ends
                            // the run.
                            JSONObject jsonObjectTemperatureValue = jsonObjectTemp.getJSONObject(PreferenceHelper.getUnit(context,"temparature_unit"));

                            Intent intent = new Intent();
                            // Wraps an empty Intent with notificationId as the request code;
                            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent instead of
                            // making another.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_notification))
                                    .setSmallIcon(WeatherIcons.icons[Integer.parseInt(jsonObjectWeather.getString("WeatherIcon"))])
                                    .setContentTitle(context.getResources().getString(R.string.app_name))
                                    .setContentText(jsonObjectTemperatureValue.getString("Value") + "\u00b0" + jsonObjectTemperatureValue.getString("Unit") + " (" + jsonObjectWeather.getString("WeatherText") + ")")
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .setOnlyAlertOnce(true);

                            notification.setPriority(NotificationCompat.PRIORITY_MAX);

                            Notification noti = notification.build();
                            // Adds the default sound and vibration flags to what the builder
                            // already set, so the alert plays the system defaults as well.
                            noti.defaults |= Notification.DEFAULT_SOUND;
                            noti.defaults |= Notification.DEFAULT_VIBRATE;

                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Posting with an id already showing replaces that notification in
                            // place.
                            notificationManager.notify(notificationId, noti);


                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
