/*
 * Lets the user search cities by name and keeps the chosen ones as one JSON string in shared
 * preferences, shown in a RecyclerView. Typing four or more characters while online sends the text
 * to a city autocomplete web service through SearchTask. SearchTask fetches on a background
 * thread, then on the main thread turns the JSON array into StringTriple suggestions (name,
 * country, key) for the search box. Picking a suggestion rereads the stored list, appends the
 * city, redraws the list and writes it back. The back arrow reports RESULT_OK only when resultMode
 * is 1.
 */
package com.dalvavik.transparent.weather.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.adapter.AutoCompleteAdapter;
import com.dalvavik.transparent.weather.adapter.LocationAdapter;
import com.dalvavik.transparent.weather.customclass.ConnectionChecker;
import com.dalvavik.transparent.weather.customclass.DividerItemDecoration;
import com.dalvavik.transparent.weather.model.AddLocationData;
import com.dalvavik.transparent.weather.model.StringTriple;
import com.dalvavik.transparent.weather.util.CachedForecastStore;
import com.dalvavik.transparent.weather.util.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLocationActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView locationList;
    LinearLayoutManager layoutManager;
    LocationAdapter adapter;
    AutoCompleteTextView searchBox;
    AutoCompleteAdapter autoCompleteAdapter;
    ProgressBar progressBar;
    ArrayList<AddLocationData> locations;
    ArrayList<StringTriple> searchResults;
    /**
     * Set from the connection check at setup, then rechecked on each keystroke that is long enough
     * to search.
     */
    Boolean hasNetwork = false;

    /**
     * Gson needs this token for a generic list; with a raw List class the elements would come back
     * as maps instead of AddLocationData.
     */
    Type listType = new TypeToken<List<AddLocationData>>() {
    }.getType();

    ConnectionChecker networkChecker;
    /**
     * Stays 0 unless setResultMode is called; only the value 1 makes the back arrow report
     * RESULT_OK.
     */
    int resultMode = 0;

    private void searchLocations(String query) {
        progressBar.setVisibility(View.VISIBLE);
        // Unencoded fallback, kept only if UTF-8 encoding throws. For "New York" the encoded form
        // is q=New+York.
        String queryParam = "q=" + query;
        try {
            queryParam = "q=" + URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://api.accuweather.com/locations/v1/cities/autocomplete?"+queryParam+"&apikey=YOUR_ACCUWEATHER_API_KEY&language=en-us&get_param=value";
        // The full URL carries the API key, so only the query is logged
        Log.e("url",""+queryParam);
        // Each keystroke of four or more characters starts another task, and every answer replaces
        // the suggestions when it is handled.
        new SearchTask().execute(url);
    }

    public void setResultMode(int mode) {
        resultMode = mode;
    }

    public void initViews() {
        networkChecker = new ConnectionChecker(getApplicationContext());
        hasNetwork = networkChecker.isConnected();
        //Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Location");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultMode == 1) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });

        searchBox = (AutoCompleteTextView) findViewById(R.id.etBrowseSearch);
        progressBar = (ProgressBar) findViewById(R.id.progressBarSearch);
        // setupSearch needs searchBox assigned first, and the progress bar must exist before any
        // search shows it.
        setupSearch();

        locationList = (RecyclerView) findViewById(R.id.listLocation);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext());
        locationList.addItemDecoration(itemDecoration);
        locationList.setLayoutManager(layoutManager);
        // An empty stored string means nothing has been saved yet. No adapter is then set, and the
        // list stays blank until the first pick.
        if (!CachedForecastStore.getLocationList(getApplicationContext()).equals("")) {
            locations = new Gson().fromJson(CachedForecastStore.getLocationList(getApplicationContext()), listType);
            adapter = new LocationAdapter(this, locations);
            locationList.setAdapter(adapter);
        } else {
            this.locations = new ArrayList<>();
        }
    }

    public void setupSearch() {
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches start only from four characters, so "Pari" queries but "Par" does not.
                if (s.toString().length() >= 4) {
                    // Rechecked on every keystroke, so a lost connection shows the toast instead
                    // of sending a request.
                    hasNetwork = networkChecker.isConnected();
                    if (hasNetwork) {
                        searchLocations(s.toString());
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position",""+autoCompleteAdapter.getItem(position)+"****"+autoCompleteAdapter.getItem(position));
                // Rereads the saved list instead of using the field, so the append builds on what
                // is stored. No check rejects a city already listed, so picking it twice stores it
                // twice.
                if (!CachedForecastStore.getLocationList(getApplicationContext()).equals("")) {
                    locations = new Gson().fromJson(CachedForecastStore.getLocationList(getApplicationContext()), listType);
                } else {
                    locations = new ArrayList<>();
                }
                AddLocationData addLocationData = new AddLocationData();
                // The third field holds the service's location Key, the first the city name and
                // the second the country, so the stored name reads like "Paris,France".
                addLocationData.setKey(autoCompleteAdapter.getItem(position).getThird());
                addLocationData.setName(autoCompleteAdapter.getItem(position).getFirst() + "," + autoCompleteAdapter.getItem(position).getSecond());
                addLocationData.setDaynight(0);
                locations.add(addLocationData);

                adapter = new LocationAdapter(AddLocationActivity.this, locations);
                locationList.setAdapter(adapter);

                // Replaces the whole stored string with the updated list as JSON.
                CachedForecastStore.setLocationList(getApplicationContext(), new Gson().toJson(locations));

                // Clearing the box fires afterTextChanged with empty text, which is under four
                // characters and so starts no search.
                searchBox.setText("");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        initViews();
    }

    /**
     * Takes the URL as its single parameter and returns the raw response body from the background
     * thread. The main thread then rebuilds the suggestions from that body.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {
        protected String fetch(String... urls) {
            StringBuilder sb = new StringBuilder();

            try {
                // HttpClient keeps one shared static connection, so open, readLines and disconnect
                // must run in this order. A failure here is only logged, and the read below still
                // runs.
                HttpClient.open(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String[] lines = HttpClient.readLines();
                // Lines are joined without separators, which is enough for JSON because line
                // breaks there are only whitespace between tokens.
                for (String s : lines) {
                    sb.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpClient.disconnect();
            // On a read failure this is an empty string, which showResults treats as no answer.
            return sb.toString();
        }

        protected void showResults(String result) {
            // Reset for each answer here on the main thread, so a later search's background step
            // cannot swap the list while this one fills it.
            searchResults = new ArrayList<>();
            progressBar.setVisibility(View.GONE);
            try {
                // An empty body skips parsing, so the box keeps its previous suggestion adapter.
                if (result.length() > 0){
                    JSONArray resultArray = new JSONArray(result);
                    if (resultArray.length() > 0 && resultArray != null){
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject object = resultArray.getJSONObject(i);
                            StringTriple triple = new StringTriple();
                            // getString throws JSONException when an entry lacks Key,
                            // LocalizedName or Country. The catch then drops the whole answer,
                            // because the adapter is set only after the loop finishes.
                            triple.setThird(object.getString("Key"));
                            triple.setFirst(object.getString("LocalizedName"));
                            triple.setSecond(object.getJSONObject("Country").getString("LocalizedName"));

                            searchResults.add(triple);
                        }
                        // A fresh adapter over the new list is set for each parsed answer.
                        autoCompleteAdapter = new AutoCompleteAdapter(AddLocationActivity.this.getApplicationContext(), R.layout.list_item_search_auto, R.id.text1, searchResults);
                        searchBox.setAdapter(autoCompleteAdapter);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The bar is also shown in searchLocations and hidden again when showResults handles
            // the answer.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }
    }
}
