/*
 * Drives the main weather screen: it finds a position, resolves it to a weather location key, and
 * pages through weather fragments for that spot and any saved places. The position comes from GPS
 * through refreshLocation. If the user declines to enable location, it comes instead from an IP
 * lookup in GeoLocationTask. Both paths store latitude and longitude as preference strings and
 * then call fetchWeather. WeatherTask geocodes those stored values into an address, fetches the
 * location record, stores its key, and builds or refreshes the pager, whose size is the static
 * pageCount recounted from the cached location list. Banner, interstitial and rating prompts
 * appear around these steps, some only by random chance.
 */
package com.dalvavik.transparent.weather.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.customclass.CircleIndicator;
import com.dalvavik.transparent.weather.customclass.GPSTracker;
import com.dalvavik.transparent.weather.customclass.ConnectionChecker;
import com.dalvavik.transparent.weather.forecast.WeatherFragment;
import com.dalvavik.transparent.weather.model.AddLocationData;
import com.dalvavik.transparent.weather.service.AlarmReceiver;
import com.dalvavik.transparent.weather.util.AdCloseListener;
import com.dalvavik.transparent.weather.util.BannerAdListener;
import com.dalvavik.transparent.weather.util.CachedForecastStore;
import com.dalvavik.transparent.weather.util.HttpClient;
import com.dalvavik.transparent.weather.util.PreferenceHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    ProgressDialog progressDialog;
    CircleIndicator pageIndicator;
    /**
     * Static because the static MainPagerAdapter reads it in getCount; every recount starts at 1
     * for the current-location page and adds one per saved location.
     */
    static int pageCount = 1;
    ImageView addLocationButton, settingButton, locationButton;
    GPSTracker gpsTracker;
    /**
     * Re-read from networkChecker just before each network step, so the value set in initViews is
     * not relied on later.
     */
    Boolean isConnected = false;
    LinearLayout mainLayout;
    TextView noDataText;
    ConnectionChecker networkChecker;
    /**
     * The anonymous TypeToken subclass keeps the generic List<AddLocationData> type at runtime, so
     * Gson builds AddLocationData items rather than plain maps.
     */
    Type locationListType = new TypeToken<List<AddLocationData>>() {
    }.getType();
    ArrayList<AddLocationData> locations;
    private com.facebook.ads.InterstitialAd interstitialAd;
    AdView adView;

    FrameLayout adContainer;
    Handler adHandler;
    TextView installText;

    //Location
    GeoLocationTask geoTask;
    WeatherTask weatherTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Lifts the thread policy for the main thread. The blocking geocoder lookup in
        // reverseGeocode runs in WeatherTask's background step.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_main);
        initViews();

    }

    /**
     * Order matters here: custom_location is reset before checkLocationPermission, which may start
     * the GPS lookup and weather fetch at once; the ads, rating prompt and banner follow.
     */
    public void initViews() {

        // Reset to empty here and by the location button; only an OK result from
        // AddLocationActivity sets it to "1".
        PreferenceHelper.putString(getApplicationContext(), "custom_location", "");
        installText = (TextView) findViewById(R.id.tInstall);
        networkChecker = new ConnectionChecker(getApplicationContext());
        isConnected = networkChecker.isConnected();
        noDataText = (TextView) findViewById(R.id.tvNodata);


        checkLocationPermission();

        Random rand = new Random();
        // nextInt(3) + 1 yields 1 to 3, so the interstitial loads on about one launch in three.
        int n = rand.nextInt(3) + 1;
        if (n == 2) {
            loadAdMobInterstitial();
        }

        // Yields 1 to 4, so the rating dialog appears on about one launch in four.
        int n1 = rand.nextInt(4) + 1;
        if (n1 == 3) {
            showRatingDialog();
        }


        adContainer = (FrameLayout) findViewById(R.id.addbar);
        // Kept hidden until the banner handler receives message 121.
        adContainer.setVisibility(View.GONE);

        loadBannerAd(adContainer);

        installText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openAppPage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker's location updates end with the screen.
        if (gpsTracker != null) {
            gpsTracker.stopUsingGPS();
        }
    }

    public void loadBannerAd(FrameLayout adContainer) {

        // The handler is handed to BannerAdListener and is the only code here that makes the
        // banner container visible.
        adHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 121 reveals the container; any other what value is ignored.
                    case 121:
                        MainActivity.this.adContainer.setVisibility(View.VISIBLE);
                        break;
                }

                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdListener(new BannerAdListener(this, adHandler));
        FrameLayout.LayoutParams lpr =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // The banner wraps its content and is centred horizontally inside the container.
        adContainer.addView(adView, lpr);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Joins every address line of the first geocoder match, each followed by a newline; for
     * example, lines "A" and "B" give "A\nB\n". It returns an empty string when the result is
     * null, when the list is empty (get(0) throws inside the try), or when the geocoder fails. It
     * runs from WeatherTask's background step.
     */
    private String reverseGeocode(double latitude, double longitude) {
        String myaddress = "";
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (null != addresses) {
                Address address = addresses.get(0);
                StringBuilder result = new StringBuilder("");
                // Uses <= because getMaxAddressLineIndex is the index of the last line, not a
                // count; it is -1 when there are no lines, which skips the loop.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    result.append(address.getAddressLine(i)).append("\n");
                }
                myaddress = result.toString();
                Log.e("My Current loct", result.toString());
            } else {

                Log.w("My Current l", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current ", "Canont get Address!");
        }
        return myaddress;
    }

    /**
     * 0 selects the day background; any other value selects the night one.
     */
    public void updateDayNight(int dayNight) {
        if (dayNight == 0) {
            mainLayout.setBackgroundResource(R.drawable.iv_clear_day_bg);
        } else {
            // Clears the current background before the night drawable is set.
            mainLayout.setBackgroundResource(0);
            mainLayout.setBackgroundResource(R.drawable.iv_clear_night_bg);
        }
    }


    /**
     * Stores the GPS position as strings; WeatherTask geocodes the values read back. That way the
     * address matches the coordinates fetchWeather puts in the URL. Without a location, the user is
     * asked to enable it.
     */
    public void refreshLocation(boolean selectFirstPage) {
        // The previous tracker is stopped first, so only one tracker is active after each refresh.
        if (gpsTracker != null) {
            gpsTracker.stopUsingGPS();
        }
        gpsTracker = new GPSTracker(getApplicationContext(), MainActivity.this);
        if (gpsTracker.isLocationAvailable()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // Coordinates are stored as text through "" + double, for example 59.9 becomes "59.9";
            // fetchWeather puts them in the URL and WeatherTask parses them back with
            // Double.parseDouble.
            PreferenceHelper.putString(getApplicationContext(), "latitude", "" + latitude);
            PreferenceHelper.putString(getApplicationContext(), "longitude", "" + longitude);
            isConnected = networkChecker.isConnected();
            if (isConnected) {
                // selectFirstPage passes through to WeatherTask, where it decides whether page 0
                // is updated in place.
                fetchWeather(selectFirstPage);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            }
        } else {
            showGpsDialog(MainActivity.this);
        }

    }

    /**
     * Clears the no-data text, shows a blocking spinner and starts WeatherTask with the
     * location-search URL built from the stored coordinates.
     */
    private void fetchWeather(boolean selectFirstPage) {
        noDataText.setVisibility(View.GONE);
        // The dialog is indeterminate and not cancelable; handleWeatherResponse dismisses it on
        // every path.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        // %2C is the URL-encoded comma between latitude and longitude.
        String url = "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?apikey=YOUR_ACCUWEATHER_API_KEY&q=" + PreferenceHelper.getString(getApplicationContext(), "latitude") + "%2C" + PreferenceHelper.getString(getApplicationContext(), "longitude") + "&language=en-gb&details=true&toplevel=false";

        // the API key is masked so it never reaches the log
        Log.e("url", "" + url.replaceAll("apikey=[^&]*", "apikey=***"));

        weatherTask = new WeatherTask(selectFirstPage);
        // The raw AsyncTask receives the String array as Object[], and doInBackground casts it
        // back.
        weatherTask.execute(new String[]{url});
    }

    /**
     * Carries selectFirstPage from the caller to the UI step: false refreshes an existing pager,
     * true jumps to page 0 and updates that fragment.
     */
    private class WeatherTask extends AsyncTask {

        boolean selectFirstPage;

        public WeatherTask(boolean selectFirstPage) {
            this.selectFirstPage = selectFirstPage;
        }

        protected void onPreExecute() {
            // fetchWeather has already shown this dialog, so this call only keeps it visible.
            progressDialog.show();
        }

        protected Object doInBackground(Object[] urls) {
            // The geocoder blocks on the network, so the address is looked up here, off the UI
            // thread, before the page that shows it is built.
            String address = reverseGeocode(Double.parseDouble(PreferenceHelper.getString(getApplicationContext(), "latitude")), Double.parseDouble(PreferenceHelper.getString(getApplicationContext(), "longitude")));
            // Stored before the request so handleWeatherResponse can pass the address to page 0.
            PreferenceHelper.putString(getApplicationContext(), "address", "" + address);
            return this.fetchResponse((String[]) urls);
        }

        /**
         * Opens the URL, then reads it. A failure in either step is printed rather than thrown,
         * disconnect still runs, and whatever was read is returned. An empty string means nothing
         * was read.
         */
        protected String fetchResponse(String... params) {
            StringBuilder builder = new StringBuilder();

            try {
                HttpClient.open(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                for (String line : HttpClient.readLines()) {
                    // Lines are concatenated without separators, which does not affect JSON
                    // parsing.
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpClient.disconnect();

            return builder.toString();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleWeatherResponse((String) result);
        }

        /**
         * An empty body shows the no-data text and a toast; a body that parses stores the location
         * key and builds or refreshes the pager.
         */
        protected void handleWeatherResponse(String result) {
            // Dismissed first, so every outcome, including a JSONException, leaves no spinner.
            progressDialog.dismiss();
            try {
                if (result.length() > 0) {
                    JSONObject resObject = new JSONObject(result);
                    if (resObject != null) {

                        Calendar calendar = Calendar.getInstance();

                        // On the first successful lookup, valid_key is still empty, so the alarm
                        // with id 1001 is scheduled from the current time; later runs find a
                        // stored key and skip this.
                        if (PreferenceHelper.getString(getApplicationContext(), "valid_key").equals("")) {
                            new AlarmReceiver().schedule(getApplicationContext(), 1001, calendar);
                        }

                        // Both preferences get the same "Key" value; a body without "Key" throws
                        // here and nothing below runs.
                        PreferenceHelper.putString(getApplicationContext(), "valid_key", resObject.getString("Key"));
                        PreferenceHelper.putString(getApplicationContext(), "current_key", resObject.getString("Key"));

                        // The first result builds the pager; later results only refresh it.
                        if (pagerAdapter == null) {
                            setupViewPager();
                        } else {
                            if (!selectFirstPage) {
                                // Notifies the adapter and reattaches the indicator so the dots
                                // match the current page count.
                                pagerAdapter.notifyDataSetChanged();
                                pageIndicator.setViewPager(viewPager);

                            } else {
                                // The location-button path jumps to page 0. instantiateItem then
                                // returns that page's fragment, which is updated with the stored
                                // key, address and day/night value.
                                viewPager.setCurrentItem(0);
                                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                                if (fragment != null && fragment.isAdded() && fragment instanceof WeatherFragment) {
                                    WeatherFragment weatherFragment = (WeatherFragment) fragment;
                                    if (weatherFragment != null) {
                                        weatherFragment.updateLocation(PreferenceHelper.getString(getApplicationContext(), "valid_key"), viewPager.getCurrentItem(), PreferenceHelper.getString(getApplicationContext(), "address"), PreferenceHelper.getInt(getApplicationContext(), "valid_day_night"));
                                    }
                                }
                            }
                        }

                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }

                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                // A malformed body or a missing field is only printed; the pager stays as it was.
                e.printStackTrace();
            }
        }
    }


    /**
     * The IP-based fallback fetches approximate coordinates, then follows the same fetchWeather
     * path as GPS.
     */
    private class GeoLocationTask extends AsyncTask {

        protected void onPreExecute() {
            progressDialog.show();
        }

        protected Object doInBackground(Object[] urls) {
            return this.fetchResponse((String[]) urls);
        }

        protected String fetchResponse(String... params) {
            StringBuilder builder = new StringBuilder();

            try {
                HttpClient.open(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                for (String line : HttpClient.readLines()) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpClient.disconnect();

            return builder.toString();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleGeoResponse((String) result);
        }

        protected void handleGeoResponse(String result) {
            progressDialog.dismiss();
            try {
                if (result.length() > 0) {
                    JSONObject resObject = new JSONObject(result);
                    // Stored under the same keys the GPS path uses, so fetchWeather and
                    // WeatherTask read both sources the same way.
                    PreferenceHelper.putString(getApplicationContext(), "latitude", resObject.getString("geoplugin_latitude"));
                    PreferenceHelper.putString(getApplicationContext(), "longitude", resObject.getString("geoplugin_longitude"));
                    isConnected = networkChecker.isConnected();
                    if (isConnected) {
                        // Passing false refreshes an existing pager rather than forcing page 0.
                        fetchWeather(false);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses its own spinner, dismissed in handleGeoResponse, before the weather fetch shows
     * another.
     */
    private void fetchLocationByIp() {
        progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
        geoTask = new GeoLocationTask();
        String url = "http://www.geoplugin.net/json.gp";
        geoTask.execute(new String[]{url});
    }

    /**
     * SETTING opens the system location settings; CANCEL falls back to the IP lookup when online,
     * otherwise it shows a toast.
     */
    public void showGpsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.gps_text1));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 589 is checked in onActivityResult once the user returns from
                // settings.
                activity.startActivityForResult(myIntent, 589);

                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isConnected = networkChecker.isConnected();
                if (isConnected) {
                    fetchLocationByIp();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    public void setupViewPager() {
        // one page for the current location plus one per saved location
        pageCount = 1;
        // An empty stored string means there are no saved locations, so only the current-location
        // page is shown. Otherwise the JSON is read as a list of AddLocationData.
        if (!CachedForecastStore.getLocationList(getApplicationContext()).equals("")) {
            locations = new Gson().fromJson(CachedForecastStore.getLocationList(getApplicationContext()), locationListType);
            if (locations.size() > 0) {
                pageCount = pageCount + locations.size();
            }
        }

        addLocationButton = (ImageView) findViewById(R.id.ivAddLocation);
        settingButton = (ImageView) findViewById(R.id.ivSetting);
        locationButton = (ImageView) findViewById(R.id.ivLocation);
        mainLayout = (LinearLayout) findViewById(R.id.lout_main);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (CircleIndicator) findViewById(R.id.indicator);

        pageIndicator.setVisibility(View.VISIBLE);
        // The offscreen limit equals the page count so every page's fragment stays alive; for
        // example, two saved locations give 3 pages and a limit of 3.
        viewPager.setOffscreenPageLimit(pageCount);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // nextInt(4) + 1 gives 1 to 4, so about one page change in four loads an
                // interstitial.
                Random rand = new Random();
                int n = rand.nextInt(4) + 1;
                if (n == 2) {
                    showInterstitialAd();
                }
                // Page 0 is the current location and only restores its day/night background. Page
                // N shows saved location N - 1, so position 2 reads locations.get(1).
                if (position != 0) {
                    if (!CachedForecastStore.getLocationList(getApplicationContext()).equals("")) {
                        // The list is parsed again on each selection, so the latest stored list is
                        // used.
                        locations = new Gson().fromJson(CachedForecastStore.getLocationList(getApplicationContext()), locationListType);
                        if (locations.size() > 0) {
                            // Inside onPageSelected the current item equals position, so this
                            // fetches the fragment for the selected page.
                            Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                            if (fragment != null && fragment.isAdded() && fragment instanceof WeatherFragment) {
                                WeatherFragment weatherFragment = (WeatherFragment) fragment;
                                if (weatherFragment != null) {
                                    weatherFragment.updateLocation(locations.get(position - 1).getKey(), position, locations.get(position - 1).getName(), locations.get(position - 1).getDaynight());
                                }
                            }

                        }
                    }
                } else {
                    updateDayNight(PreferenceHelper.getInt(getApplicationContext(), "valid_day_night"));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random rand = new Random();
                int n = rand.nextInt(3) + 1;
                if (n == 2) {
                    showInterstitialAd();
                }
                Intent addLocationIntent = new Intent(MainActivity.this, AddLocationActivity.class);
                // Request code 1 is handled in onActivityResult; an OK result marks a custom
                // location and recounts the pages.
                startActivityForResult(addLocationIntent, 1);
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                // Request code 15 recounts the pages on an OK result.
                startActivityForResult(settingIntent, 15);
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random rand = new Random();
                int n = rand.nextInt(3) + 1;
                if (n == 2) {
                    showInterstitialAd();
                }
                // Clears the custom-location flag and reruns the GPS lookup with true, so page 0
                // is updated in place.
                PreferenceHelper.putString(getApplicationContext(), "custom_location", "");
                refreshLocation(true);
            }
        });

    }


    /**
     * Creates a new ad object on each call and shows it as soon as it loads; the other callbacks
     * do nothing, so a failed load shows nothing.
     */
    public void showInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.facebook_intersial_ad));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();

    }

    /**
     * The store id comes from a string resource, unlike openRatePage, which uses this app's own
     * package name.
     */
    public void openAppPage() {
        String url = "https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.ad_app_packagename);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    /**
     * Below API 23, the permission is granted at install, so the lookup starts directly. On API 23
     * and above without the grant, it requests code 11 and returns, and onRequestPermissionsResult
     * continues.
     */
    public void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                return;
            }
            refreshLocation(false);
        } else {
            refreshLocation(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // An empty result or a denial leaves the screen with neither a GPS nor an IP
                // lookup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshLocation(false);
                }
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This check runs whatever resultCode the settings screen returns. After one second, a
        // non-empty LOCATION_PROVIDERS_ALLOWED means some provider is on, so GPS is retried;
        // otherwise the IP lookup runs when online.
        if (requestCode == 589) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    if (!TextUtils.isEmpty(provider)) {
                        refreshLocation(false);
                    } else {
                        isConnected = networkChecker.isConnected();
                        if (isConnected) {
                            fetchLocationByIp();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, 1000);

        }
        // Results from AddLocationActivity (1) and SettingActivity (15) recount the pages from the
        // stored list before the adapter is refreshed and reattached. Any other code returns
        // without touching the pager.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    PreferenceHelper.putString(getApplicationContext(), "custom_location", "1");
                    pageCount = 1;
                    if (!CachedForecastStore.getLocationList(getApplicationContext()).equals("")) {
                        locations = new Gson().fromJson(CachedForecastStore.getLocationList(getApplicationContext()), locationListType);
                        if (locations.size() > 0) {
                            pageCount = pageCount + locations.size();
                        }
                    }
                    break;
                case 15:
                    pageCount = 1;
                    if (!CachedForecastStore.getLocationList(getApplicationContext()).equals("")) {
                        locations = new Gson().fromJson(CachedForecastStore.getLocationList(getApplicationContext()), locationListType);
                        if (locations.size() > 0) {
                            pageCount = pageCount + locations.size();
                        }
                    }
                    break;
                default:
                    return;
            }
            // The adapter is notified and set again, and the indicator is reattached, so the count
            // and dots reflect the new pageCount.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
        }
    }


    /**
     * Static, so it holds no reference to the activity; its size is the shared static pageCount.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        private static int defaultPageCount = 3;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new WeatherFragment built from its index; FragmentPagerAdapter
            // calls this only when the manager has no fragment for that position yet.
            return WeatherFragment.newInstance(position, "position");
        }

    }

    /**
     * Loads with the application context and shows the ad in onAdLoaded once isLoaded confirms it.
     */
    public void loadAdMobInterstitial() {

        final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getResources().getString(R.string.intersial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdCloseListener(getApplicationContext()) {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }

            }

        });
    }


    /**
     * Inflates the custom rating layout and fills in its title and text. "Rate us" opens the store
     * page and closes the dialog; the cancel icon only closes it.
     */
    public void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.lout_custom_rating, null);
        builder.setView(dialogView);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialogView.findViewById(R.id.tvDesc);
        TextView tvRateus = (TextView) dialogView.findViewById(R.id.tvRateus);
        ImageView ivCancel = (ImageView) dialogView.findViewById(R.id.ivCancel);

        tvTitle.setText("Like using " + getResources().getString(R.string.app_name) + " ?");

        tvDesc.setText("If you like our app, please rate us 5 star. Thanks!");

        final AlertDialog dialog = builder.create();

        dialog.show();
        tvRateus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRatePage();
                dialog.dismiss();

            }

        });

        ivCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }

        });

    }

    /**
     * Opens this app's own store listing through an ACTION_VIEW intent.
     */
    public void openRatePage() {
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
