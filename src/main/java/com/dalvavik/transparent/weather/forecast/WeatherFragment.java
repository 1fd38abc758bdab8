/*
 * Shows the weather for one location: current conditions at the top, a sideways list of the next
 * 24 hours, and a vertical list and a line chart of the coming days. Each load method builds a
 * request URL and starts an AsyncTask. The task downloads the body as text in the background, and
 * its parse step fills the views and the shared lists on the UI thread. The page at position 0
 * starts loading from the stored "valid_key" once its views exist. updateLocation drives loading
 * for the other locations, and the static loadedIds list remembers which of them have already been
 * requested. The current-conditions parse reports day or night back to MainActivity and stores it.
 */
package com.dalvavik.transparent.weather.forecast;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.activity.MainActivity;
import com.dalvavik.transparent.weather.adapter.DailyWeatherAdapter;
import com.dalvavik.transparent.weather.adapter.NextDaysAdapter;
import com.dalvavik.transparent.weather.customclass.ConnectionChecker;
import com.dalvavik.transparent.weather.customclass.TemperatureFormatter;
import com.dalvavik.transparent.weather.customclass.TemperatureMarkerView;
import com.dalvavik.transparent.weather.model.AddLocationData;
import com.dalvavik.transparent.weather.model.DailyData;
import com.dalvavik.transparent.weather.model.HourlyData;
import com.dalvavik.transparent.weather.util.CachedForecastStore;
import com.dalvavik.transparent.weather.util.HttpClient;
import com.dalvavik.transparent.weather.util.PreferenceHelper;
import com.dalvavik.transparent.weather.util.WeatherIcons;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the chart's selection listener in setupChart, so
 * onValueSelected fires when the user taps a point.
 */
public class WeatherFragment extends Fragment implements OnChartValueSelectedListener {

	View                                        rootView;
	TextView                                    locationView,
												dateView,
												temperatureView,
												unitView,
												dayTypeView,
												minMaxView,
												windView,
												noDataView;

	ImageView                                   dayTypeIcon;

	LinearLayoutManager                         nextLayoutManager;

	RecyclerView                                dailyRecycler,nextRecycler;

	DailyForecastTask dailyTask;
	CurrentConditionsTask currentTask;
	HourlyForecastTask hourlyTask;

	ArrayList<DailyData>                        dailyForecasts;

	/**
	 * Index of this page, read from the arguments in onCreate. A value of 0 selects the location
	 * whose key is stored under "valid_key", and it makes initViews start loading right away.
	 */
	int                                        position=0;
	LineChart                                  chart;

	ArrayList<HourlyData>                      hourlyForecasts;
	NextDaysAdapter dailyAdapter;
	DailyWeatherAdapter                        hourlyAdapter;
	ConnectionChecker connectionChecker;
	/**
	 * Refreshed from ConnectionChecker before each batch of requests. Every load path checks it
	 * and shows a toast instead of making a request when it is false.
	 */
	Boolean                                    isConnected=false;
	/**
	 * Created only when the "custom_location" preference is empty. The same check guards showing
	 * and dismissing it, so a change to one check must be matched in the others, or a dialog that
	 * was never created would be used.
	 */
	ProgressDialog                              progressDialog;
	LinearLayout                                mainLayout;

	/**
	 * Indexed by Calendar.MONTH, which runs from 0 to 11. The date formatters add one to that
	 * value and then subtract it again when they look up a name.
	 */
	String[] monthNames={"Jan","Feb","March","April","May",
						"June","July","Aug","Sept","Oct","Nov","Dec"};
	String[] dayNames={"Sun","Mon","Tues","Wed","Thur","Fri","Sat"};

	/**
	 * Static, so every instance of this fragment shares it. It holds the location indexes whose
	 * data has already been requested. initViews replaces it with an empty list each time any
	 * instance builds its views.
	 */
	public static ArrayList<Integer> loadedIds;

    /**
     * The argument key from which the fragment's position is read.
     */
    private static final String ARG_OBJECT = "position";


    /**
     * Stores indexFragment under argumentKey. onCreate reads the index back only under the key
     * "position", so callers must pass that key, and any other key leaves position at 0. Example:
     * newInstance(2, "position") gives a fragment whose position is 2.
     */
    public static WeatherFragment newInstance(int indexFragment,String argumentKey) {


		WeatherFragment fragment = new WeatherFragment();
		Bundle args = new Bundle();
		args.putInt(argumentKey, indexFragment);
		fragment.setArguments(args);
		return fragment;



    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Allows every operation on the calling thread, which is the UI thread here, so StrictMode
		// does not penalize disk or network work started from it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		rootView =inflater.inflate(R.layout.fragment_first, container, false);
		// initViews reads rootView, so inflation must come first.
		initViews();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Missing arguments or a missing key leave position at 0.
			position = getArguments().getInt(ARG_OBJECT,0);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every task still running is cancelled, so no post-execute step reads the gone activity.
		// A cancelled current-conditions task never dismisses its loading dialog, so it is closed here.
		if (currentTask!=null && currentTask.getStatus() != AsyncTask.Status.FINISHED){
			currentTask.cancel(true);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		if (hourlyTask!=null && hourlyTask.getStatus() != AsyncTask.Status.FINISHED){
			hourlyTask.cancel(true);
		}
		if (dailyTask!=null && dailyTask.getStatus() != AsyncTask.Status.FINISHED){
			dailyTask.cancel(true);
		}
	}

	
	
	/**
	 * This method is used to manage views of layout
	 * */
	public void initViews() {

		// Reset on every view creation, so after the view is rebuilt, any location is fetched
		// again on its next updateLocation call.
		loadedIds=new ArrayList<>();
		connectionChecker = new ConnectionChecker(getActivity());
		isConnected=connectionChecker.isConnected();
		locationView=(TextView)rootView.findViewById(R.id.tvLocation);
		windView=(TextView)rootView.findViewById(R.id.tvWind);
		noDataView=(TextView)rootView.findViewById(R.id.tvNodata);
		mainLayout=(LinearLayout)rootView.findViewById(R.id.lout_main);

		dateView=(TextView)rootView.findViewById(R.id.tvDate);
		temperatureView=(TextView)rootView.findViewById(R.id.tvTemprature);
		unitView=(TextView)rootView.findViewById(R.id.tvUnit);
		dayTypeView=(TextView)rootView.findViewById(R.id.tvdayType);
		minMaxView=(TextView)rootView.findViewById(R.id.tvMinMax);

		dayTypeIcon=(ImageView)rootView.findViewById(R.id.ivDayType);

		dailyRecycler=(RecyclerView)rootView.findViewById(R.id.listDailyWeather);
		// This list holds the hourly forecasts and scrolls sideways. nextRecycler below holds the
		// daily forecasts in a vertical list.
		dailyRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		nextRecycler=(RecyclerView)rootView.findViewById(R.id.listNextWeather);
		nextLayoutManager = new LinearLayoutManager(getActivity());
		nextRecycler.setLayoutManager(nextLayoutManager);

		isConnected=connectionChecker.isConnected();

		// Only the first page loads on its own. The other pages wait for updateLocation to give
		// them a location key.
		if (position==0) {

			locationView.setText(PreferenceHelper.getString(getActivity(), "address"));
			if (isConnected) {

				// Each request is skipped when "valid_key" is empty, so then only the address is
				// shown.
				if (!PreferenceHelper.getString(getActivity(),"valid_key").equals("")) {
					loadCurrentConditions(PreferenceHelper.getString(getActivity(),"valid_key"),position);
				}
				if (!PreferenceHelper.getString(getActivity(),"valid_key").equals("")) {
					loadHourlyForecasts(PreferenceHelper.getString(getActivity(), "valid_key"));
				}
				if (!PreferenceHelper.getString(getActivity(),"valid_key").equals("")) {
					loadDailyForecasts(PreferenceHelper.getString(getActivity(), "valid_key"));
				}
			}
			else {
				// When offline, the views keep their layout defaults, and only a short toast
				// explains the missing data.
				Toast.makeText(getActivity(),getResources().getString(R.string.no_data),Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * This method is used to update location on each swipe
	 * @param location_key
	 * @param locationIndex
	 * @param location_address
	 * @param dayNight
	 */
	public void updateLocation(String location_key,int locationIndex,String location_address,int dayNight) {

		// For index 0, the current conditions use location_key, but the hourly and daily requests
		// use the stored "valid_key". For any other index, data is fetched only once per view
		// lifetime. A repeat call for an index already in loadedIds just passes dayNight to
		// MainActivity. Example: calling with index 2 twice while online fetches on the first call
		// and only updates the day or night state on the second.
		if (locationIndex!=0){

			// The cached path does not touch locationView or the data views, which still show what
			// was loaded earlier.
			if (loadedIds.contains(locationIndex)){
				((MainActivity)getActivity()).updateDayNight(dayNight);
			}
			else {
				isConnected=connectionChecker.isConnected();
				locationView.setText(location_address);
				if (isConnected) {
					loadCurrentConditions(location_key,locationIndex);
					if (!PreferenceHelper.getString(getActivity(),"valid_key").equals("")) {
												loadHourlyForecasts(location_key);
											}
					if (!PreferenceHelper.getString(getActivity(),"valid_key").equals("")) {

						loadDailyForecasts(location_key);
					}
					// The index is recorded only when requests were started while online, so an
					// offline attempt leaves it unmarked and a later swipe tries again. It is
					// recorded when the requests start, not when their responses arrive.
					loadedIds.add(locationIndex);
				}
				else{
					Toast.makeText(getActivity(),getResources().getString(R.string.no_data),Toast.LENGTH_SHORT).show();
				}
			}
		}
		else {
			// Index 0 is never recorded in loadedIds, so it reloads on every call.
			isConnected=connectionChecker.isConnected();
		locationView.setText(location_address);
		if (isConnected) {
			loadCurrentConditions(location_key,locationIndex);
			if (!PreferenceHelper.getString(getActivity(),"valid_key").equals("")) {
				loadHourlyForecasts(PreferenceHelper.getString(getActivity(),"valid_key"));
			}
			if (!PreferenceHelper.getString(getActivity(),"valid_key").equals("")) {
				loadDailyForecasts(PreferenceHelper.getString(getActivity(),"valid_key"));
			}
		}
		else{
			Toast.makeText(getActivity(),getResources().getString(R.string.no_data),Toast.LENGTH_SHORT).show();
		}
		}
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		// Centers the view on the tapped point over 500 milliseconds, using the axis that the
		// point's dataset depends on.
		if (chart != null) {
			chart.centerViewToAnimated(e.getX(), e.getY(), chart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);
		}
	}

	
	/**
	 * This method is used to setup chart
	 * */
	public void setupChart() {
		// Called only from parseDailyForecasts, right after a day is appended. So dailyForecasts
		// holds at least one entry, and the last-element read below has something to read.
		chart = (LineChart)rootView.findViewById(R.id.chart1);
		chart.setOnChartValueSelectedListener(this);
		chart.getDescription().setEnabled(false);
		// The chart library draws value labels only while fewer than 60 entries are visible.
		chart.setMaxVisibleValueCount(60);
		// scaling can now only be done on x- and y-axis separately
		chart.setPinchZoom(false);
		chart.setDrawGridBackground(false);

		ArrayList<String> xVals = new ArrayList<String>();

		// Filled with each day's maximum and then sorted, only to find the highest value for the
		// top of the axis.
		String tempratures[]=new String[dailyForecasts.size()];
		
		for (int i = 0; i < dailyForecasts.size(); i++) {
			// Each x label comes from the day's epoch seconds; for example, 86400 seconds in a UTC
			// timezone gives "2 Jan". A label's index in the list equals its entry's x value.
			xVals.add(formatDate(Long.parseLong(dailyForecasts.get(i).getDateText())));
			tempratures[i]=dailyForecasts.get(i).getMaxTemperature();
		}	
		// sort numerically so that the last element is the highest temperature
		Arrays.sort(tempratures, new Comparator<String>() {
			@Override
			public int compare(String first, String second) {
				// Compares the values as numbers, not as text; compared as strings, "9" would sort
				// after "25".
				return Float.compare(Float.parseFloat(first), Float.parseFloat(second));
			}
		});

		// Loads the bold font named by a string resource from the app's assets, on every call.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_bold));

		// define a custom ValueFormatter
		IAxisValueFormatter formatter = createLabelFormatter(xVals);

		// x axis
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(tf);
		xAxis.setTextSize(12f);
		xAxis.setDrawGridLines(false);
		// A granularity of 1 keeps labels on whole x values, which are the day indexes that the
		// label formatter understands.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(4);
		xAxis.setTextColor(getActivity().getResources().getColor(R.color.white));
		xAxis.setValueFormatter(formatter);

		// define a custom ValueFormatter
		TemperatureFormatter custom = new TemperatureFormatter();

		YAxis leftAxis = chart.getAxisLeft();

		leftAxis.setTypeface(tf);
		leftAxis.setTextSize(12f);
		leftAxis.setLabelCount(3, false);
		leftAxis.setValueFormatter(custom);
		leftAxis.setTextColor(getActivity().getResources().getColor(R.color.white));
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setDrawGridLines(false);
		// The axis spans from 0 up to the highest daily maximum. Example: maximums "18", "25" and
		// "21.5" sort to 18, 21.5, 25, so the top becomes 25.
		leftAxis.setAxisMinimum(0f);

		leftAxis.setAxisMaximum(Float.parseFloat(tempratures[tempratures.length-1]));
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);
		leftAxis.setEnabled(false);

		// legend
		Legend l = chart.getLegend();
		l.setEnabled(false);
		// modify the legend ...
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

		// Rebuilds or refreshes the two lines from all the days parsed so far.
		setupChartData(dailyForecasts.size(), chart);

		// The marker receives the same x label formatter as the axis.
		TemperatureMarkerView mv = new TemperatureMarkerView(getActivity(), formatter);
		chart.b(3f, 5f);
		chart.b(10, 10, 10, 10);

		// set the marker to the chart
		mv.setChartView(chart);
		chart.setMarker(mv);
	}

	/**
	 * This method is used to load current conditions of location
	 * */
	private void loadCurrentConditions(String location_key,int indexPosition) {

		// Clears a no-data state left by an earlier failed load before the new request starts.
		mainLayout.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);

		if (PreferenceHelper.getString(getActivity(),"custom_location").equals("")) {
			// Shows an indeterminate dialog that the user cannot cancel. It is closed in
			// parseCurrentConditions, or in onDestroy if the task is cancelled.
			progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
		}
		// No unit flag is sent here. The parse step picks the unit-specific sub-object from the
		// response using the unit preference.
		String url="https://api.accuweather.com/currentconditions/v1/"+location_key+
				".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-gb&details" +
				"=true&getphotos=false";
		// The task keeps indexPosition so that its parse step knows where to store the day or
		// night result.
		currentTask=new CurrentConditionsTask(indexPosition);
		currentTask.execute(new String[]{url});
	}

	
	/**
	 * This method is used to load next 24 hours forecasts of location
	 * */
	private void loadHourlyForecasts(String location_key) {
		dailyRecycler.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);

		// Example: with the unit preference "Metric", the query ends in "&metric=true"; any other
		// value leaves the flag out.
		String url="https://api.accuweather.com/forecasts/v1/hourly/24hour/"+location_key;
		if (PreferenceHelper.getUnit(getActivity(),"temparature_unit").equals("Metric")){
			url=url+"?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-GB&details=true&metric=true";
		}
		else{
			url=url+"?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-GB&details=true";
		}
		hourlyTask=new HourlyForecastTask();
		hourlyTask.execute(new String[]{url});
	}

	
	/**
	 * This method is used to load next 10 days forecasts of location
	 * */
	private void loadDailyForecasts(String location_key) {

		// Unlike the hourly URL, this path takes a ".json" suffix before the query.
		String url="https://api.accuweather.com/forecasts/v1/daily/10day/"+location_key;
		if (PreferenceHelper.getUnit(getActivity(),"temparature_unit").equals("Metric")){
			url=url+".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-gb&details=true&metric=true";
		}
		else{
			url=url+".json?apikey=YOUR_ACCUWEATHER_API_KEY&language=en-gb&details=true";
		}
		// The apikey value is replaced by asterisks before the URL reaches the log. The pattern
		// stops at the next "&", so the other parameters stay visible.
		Log.e("url",""+url.replaceAll("apikey=[^&]*","apikey=***"));
		dailyTask=new DailyForecastTask();
		dailyTask.execute(new String[]{url});
	}

	
	/**
	 * Builds two entry lists from the same days: maximums for the first line and minimums for the
	 * second, each at an x equal to the day index. If the chart already has data, the existing two
	 * datasets keep their styling and only get new values. Otherwise both are created, styled and
	 * set. count must not exceed dailyForecasts.size().
	 */
	private void setupChartData(int count, LineChart chart) {

		ArrayList<Entry> values1 = new ArrayList<Entry>();
		ArrayList<Entry> values2 = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {
			float val = Float.parseFloat(dailyForecasts.get(i).getMaxTemperature());
			// Each entry carries a dot drawable, but setDrawIcons(false) below keeps those icons
			// from being drawn.
			values1.add(new Entry(i, val,
					getActivity().getResources().getDrawable(R.drawable.iv_graph_dot)));
		}

		for (int i = 0; i < count; i++) {
			float val = Float.parseFloat(dailyForecasts.get(i).getMinTemperature());
			values2.add(new Entry(i, val,
					getActivity().getResources().getDrawable(R.drawable.iv_graph_dot)));
		}

		LineDataSet set1;
		LineDataSet set2;

		// A chart that has data is expected to hold exactly the two sets made below, at indexes 0
		// and 1.
		if (chart.getData() != null &&
				chart.getData().getDataSetCount() > 0) {
			set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
			set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
			set1.setValues(values1);
			set2.setValues(values2);
			chart.getData().notifyDataChanged();
			chart.notifyDataSetChanged();
		} else {
			// create a dataset and give it a type
			set1 = new LineDataSet(values1, "DataSet 1");
			set1.setDrawIcons(false);
			set1.setColor(Color.WHITE);
			set1.setCircleColor(Color.WHITE);
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(9f);
			set1.setDrawFilled(false);
			set1.setFormLineWidth(1f);
			set1.setFormLineDashEffect(new DashPathEffect(new float[] { 10f, 5f }, 0f));
			set1.setFormSize(15f);
			// This later call overrides the setDrawFilled(false) above, so the area under the line
			// is filled.
			set1.setDrawFilled(true);

			// create a dataset and give it a type
			set2 = new LineDataSet(values2, "DataSet 1");
			set2.setDrawIcons(false);
			set2.setColor(Color.WHITE);
			set2.setCircleColor(Color.WHITE);
			set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set2.setLineWidth(1f);
			set2.setCircleRadius(3f);
			set2.setDrawCircleHole(false);
			set2.setValueTextSize(9f);
			set2.setDrawFilled(false);
			set2.setFormLineWidth(1f);
			set2.setFormLineDashEffect(new DashPathEffect(new float[] { 10f, 5f }, 0f));
			set2.setFormSize(15f);
			set2.setDrawFilled(true);

			// The order of the datasets fixes the indexes 0 and 1 that the update branch reads
			// back.
			LineData data = new LineData(set1, set2);
			data.setValueTextColor(Color.WHITE);
			data.setValueTextSize(12f);
			// set data
			chart.setData(data);
		}
	}

	/**
	 * Maps an x axis value to a date label by truncating it to an index; values outside the list
	 * get an empty label. Example: 2.7 becomes index 2, -0.5 truncates to 0 and gets the first
	 * label, and -1.2 gives "".
	 */
	private IAxisValueFormatter createLabelFormatter(final ArrayList<String> timestamps) {
		
		return new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                int index = (int) value;
                if (index >= 0 && index < timestamps.size()) {
                    return timestamps.get(index);
                } else {
                    return "";
                }
            }
        };
    }

	/**
	 * This class is used to parse current conditions object of location
	 */
	private class CurrentConditionsTask extends AsyncTask {

		/**
		 * The page index this request belongs to. 0 means the "valid_key" location; any other
		 * value is one more than that location's slot in the saved location list.
		 */
		int   locationIndex;
		public CurrentConditionsTask(int index) {
			locationIndex=index;

		}
		@Override
		protected void onPreExecute() {

			// Shows again the dialog that loadCurrentConditions already displayed, guarded by the
			// same preference check.
			if (PreferenceHelper.getString(getActivity(),"custom_location").equals("")) {
				progressDialog.show();
			}
		}

		/**
		 * Opens the URL, reads all lines and joins them with no separators, then disconnects. An
		 * IOException from opening or reading is printed and skipped, so the result may be partial
		 * or empty rather than an exception. The parse steps treat an empty string as no data.
		 */
		protected String fetchRaw(String... params) {

			StringBuilder builder = new StringBuilder();
			try {
				HttpClient.open(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				String[] rawString = HttpClient.readLines();
				for (String resp : rawString)
					builder.append(resp);
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpClient.disconnect();
			return builder.toString();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because every load method passes a String[] to execute, and that
			// array becomes this params array itself.
			return fetchRaw((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so the parse may touch views directly.
			parseCurrentConditions((String) result);
		}

		/**
		 * This method is used to parse current conditions object
		 * @param result
		 */

		protected void parseCurrentConditions(String result) {

			// Dismissed before parsing begins, so a failure during the parse cannot leave the
			// dialog open.
			if (PreferenceHelper.getString(getActivity(),"custom_location").equals("")) {
			progressDialog.dismiss();
			}

			try {
				// An empty body hides the main layout and shows the no-data text. An empty array
				// also hides the layout, but it does not change that text.
				if (result.length() > 0) {
					JSONArray array = new JSONArray(result);
					if (array.length() >0 && array!=null){
						// Each element rewrites the same views, so with several elements, the last
						// one is what stays shown.
						for (int i = 0; i < array.length(); i++) {

							JSONObject object=array.getJSONObject(i);
							dayTypeView.setText(object.getString("WeatherText"));
							// EpochTime is in seconds; formatDateWithYear turns it into text such
							// as "2 Jan 1970".
							dateView.setText(formatDateWithYear(Long.parseLong(object.getString("EpochTime"))));

							JSONObject temparatureObject=object.getJSONObject("RealFeelTemperature");
							// The unit preference string names the sub-object to read, so it must
							// match a key in the response. The same string picks the wind speed
							// sub-object below.
							JSONObject feelTempObject=temparatureObject.getJSONObject(PreferenceHelper.getUnit(getActivity(),"temparature_unit"));
							temperatureView.setText(""+Math.round( Float.parseFloat( feelTempObject.getString("Value") )));
							unitView.setText("\u00B0"+feelTempObject.getString("Unit"));
							minMaxView.setText("Humidity : " + object.getString("RelativeHumidity") + "%");

							// The numeric icon code is used directly as an index into
							// WeatherIcons.icons.
							dayTypeIcon.setBackgroundResource(WeatherIcons.icons[Integer.parseInt(object.getString("WeatherIcon"))]);

							MainActivity mainActivity=(MainActivity)getActivity();

							// Day is coded as 0 and night as 1. For the first location, the value
							// goes to the "valid_day_night" preference. For any other location, it
							// is written into that location's saved entry.
							if (locationIndex==0){

								if (object.getBoolean("IsDayTime")){
									mainActivity.updateDayNight(0);
									PreferenceHelper.putInt(getActivity(),"valid_day_night",0);
								}
								else{
									mainActivity.updateDayNight(1);
									PreferenceHelper.putInt(getActivity(),"valid_day_night",1);
								}

							}
							else{
								Type listType = new TypeToken<List<AddLocationData>>() {}.getType();
								// If no list is saved, MainActivity is not told whether it is day
								// or night for this location.
								if (!CachedForecastStore.getLocationList(getActivity()).equals("")){
									ArrayList<AddLocationData> savedLocations = new Gson().fromJson(CachedForecastStore.getLocationList(getActivity()),listType);
									if (object.getBoolean("IsDayTime")){
										// Saved locations are indexed from 0, while locationIndex
										// for them starts at 1; for example, locationIndex 3
										// updates savedLocations.get(2). The whole list is
										// serialized and stored again after the change.
										savedLocations.get(locationIndex-1).setDaynight(0);
										String newForecastJson = new Gson().toJson(savedLocations);
										CachedForecastStore.setLocationList(getActivity(),newForecastJson);
										mainActivity.updateDayNight(0);
									}
									else{
										savedLocations.get(locationIndex-1).setDaynight(1);
										String newForecastJson = new Gson().toJson(savedLocations);
										CachedForecastStore.setLocationList(getActivity(),newForecastJson);
										mainActivity.updateDayNight(1);
									}
								}
							}

							JSONObject windObject =object.getJSONObject("Wind");
							JSONObject windDirection =windObject.getJSONObject("Direction");
							JSONObject speedObject =(windObject.getJSONObject("Speed")).getJSONObject(PreferenceHelper.getUnit(getActivity(),"temparature_unit"));

							// Example: degrees 270, direction "W", value 10 and unit "km/h" give
							// "Wind : 270° W  10km/h", with the value and unit joined and no space
							// between them.
							windView.setText("Wind : "+windDirection.getString("Degrees")+"\u00B0 "+windDirection.getString("Localized")+"  "+speedObject.getString("Value")+ speedObject.getString("Unit"));
						}
					}
					else {
						mainLayout.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}}
				else{
					mainLayout.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setText(getActivity().getResources().getString(R.string.no_data_available));
				}
			} catch (JSONException e) {
				// A malformed body or a missing key stops the parse here. Views set before the
				// failure keep their new values.
				e.printStackTrace();
			}
		}
	}

	/**
	 * This class is used to parse next 24 hours forecasts object of location
	 */
	private class HourlyForecastTask extends AsyncTask {

		@Override
		protected void onPreExecute() {

		}

		protected String fetchRaw(String... params) {
			StringBuilder builder = new StringBuilder();
			try {
				HttpClient.open(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				String[] rawString = HttpClient.readLines();
				for (String resp : rawString)
					builder.append(resp);
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpClient.disconnect();
			return builder.toString();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchRaw((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			parseHourlyForecasts((String) result);
		}

		/**
		 * This method is used to parse next 24 hours forecasts object
		 * @param result
		 */
		protected void parseHourlyForecasts(String result) {

			// Replaced with a fresh list before parsing, so the adapter never mixes hours from two
			// responses.
			hourlyForecasts=new ArrayList<>();

			try {
				if (result.length() > 0) {
					JSONArray array = new JSONArray(result);
					// A non-empty array fills the list. An empty array or an empty body hides the
					// hourly list and shows the no-data text.
					if (array.length() > 0 && array != null){
						for (int i = 0; i < array.length(); i++) {
							JSONObject object=array.getJSONObject(i);
							HourlyData hourlyData=new HourlyData();
							hourlyData.setEpochDateTime(object.getString("EpochDateTime"));
							hourlyData.setWeatherIcon(object.getString("WeatherIcon"));
							hourlyData.setIconPhrase(object.getString("IconPhrase"));
							hourlyData.setIsDaylight(object.getString("IsDaylight"));
							hourlyData.setRelativeHumidity(object.getString("RelativeHumidity"));
							hourlyData.setUvIndex(object.getString("UVIndex"));
							hourlyData.setPrecipitationProbability(object.getString("PrecipitationProbability"));
							hourlyData.setRainProbability(object.getString("RainProbability"));
							hourlyData.setSnowProbability(object.getString("SnowProbability"));
							hourlyData.setIceProbability(object.getString("IceProbability"));
							hourlyData.setCloudCover(object.getString("CloudCover"));


							// Value and Unit are read straight from this object, unlike the
							// current-conditions parse, which picks a sub-object by the unit
							// preference.
							JSONObject tempratureObject=object.getJSONObject("RealFeelTemperature");
							hourlyData.setTemperatureValue(tempratureObject.getString("Value"));
							hourlyData.setTemperatureUnit(tempratureObject.getString("Unit"));

							JSONObject dewObject=object.getJSONObject("DewPoint");
							hourlyData.setDewValue(dewObject.getString("Value"));
							hourlyData.setDewUnit(dewObject.getString("Unit"));

							JSONObject windObject=object.getJSONObject("Wind");
							JSONObject directionWindObject=windObject.getJSONObject("Direction");
							JSONObject speedWindObject=windObject.getJSONObject("Speed");
							hourlyData.setWindSpeedValue(speedWindObject.getString("Value"));
							hourlyData.setWindSpeedUnit(speedWindObject.getString("Unit"));
							hourlyData.setWindDegree(directionWindObject.getString("Degrees"));
							hourlyData.setWindDirection(directionWindObject.getString("Localized"));

							JSONObject liquidObject=object.getJSONObject("TotalLiquid");
							hourlyData.setLiquidValue(liquidObject.getString("Value"));
							hourlyData.setLiquidUnit(liquidObject.getString("Unit"));

							JSONObject rainObject=object.getJSONObject("Rain");
							hourlyData.setRainValue(rainObject.getString("Value"));
							hourlyData.setRainUnit(rainObject.getString("Unit"));

							JSONObject snowObject=object.getJSONObject("Snow");
							hourlyData.setSnowValue(snowObject.getString("Value"));
							hourlyData.setSnowUnit(snowObject.getString("Unit"));

							JSONObject iceObject=object.getJSONObject("Ice");
							hourlyData.setIceValue(iceObject.getString("Value"));
							hourlyData.setIceUnit(iceObject.getString("Unit"));

							hourlyForecasts.add(hourlyData);
						}
					// A new adapter is built for every successful response and replaces any
					// earlier one.
					hourlyAdapter = new DailyWeatherAdapter(getActivity(), hourlyForecasts);
					dailyRecycler.setAdapter(hourlyAdapter);}
					else {
						dailyRecycler.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}
				}
				else {
					dailyRecycler.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// If parsing fails, hourlyForecasts keeps the hours read before the failure, and
				// the adapter is not updated.
				e.printStackTrace();
			}
		}

	}

	/**
	 * This class is used to parse next 10 days daily forecasts object of location
	 */
	private class DailyForecastTask extends AsyncTask {

		@Override
		protected void onPreExecute() {

		}

		protected String fetchRaw(String... params) {
			StringBuilder builder = new StringBuilder();
			try {
				HttpClient.open(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				String[] rawString = HttpClient.readLines();
				for (String resp : rawString)
					builder.append(resp);
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpClient.disconnect();
			return builder.toString();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchRaw((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			parseDailyForecasts((String) result);
		}

		/**
		 * This method is used to parse next 10 days daily forecasts object
		 * @param result
		 */

		protected void parseDailyForecasts(String result) {

			// Reset before parsing. The chart and the list both read this shared field, so they
			// see only the current response.
			dailyForecasts=new ArrayList<DailyData>();

			try {
				if (result.length() > 0) {

					// The daily response is an object that wraps the array under "DailyForecasts",
					// unlike the other two responses, which are top-level arrays.
					JSONObject object=new JSONObject(result);
					JSONArray array=object.getJSONArray("DailyForecasts");
					if (array.length() > 0 && array != null){
						// day or night is decided by the first forecast and used for all of them
						int day=1;
						for (int i = 0; i < array.length(); i++) {

							DailyData dailyData=new DailyData();

							JSONObject dailyObject=array.getJSONObject(i);
							dailyData.setDateText(dailyObject.getString("EpochDate"));

							JSONObject sunObject=dailyObject.getJSONObject("Sun");
							dailyData.setSunrise(sunObject.getString("EpochRise"));
							dailyData.setSunset(sunObject.getString("EpochSet"));


							JSONObject temparatureObject=dailyObject.getJSONObject("RealFeelTemperature");
							JSONObject minObject=temparatureObject.getJSONObject("Minimum");
							JSONObject maxObject=temparatureObject.getJSONObject("Maximum");

							dailyData.setMinTemperature(minObject.getString("Value"));
							dailyData.setMinTempUnit(minObject.getString("Unit"));

							dailyData.setMaxTemperature(maxObject.getString("Value"));
							dailyData.setMaxTempUnit(maxObject.getString("Unit"));

							// Only the first day decides. day becomes 0 when the current time is
							// strictly after that day's sunrise and before its sunset; otherwise
							// it stays 1, and every day's Night block is read. Example: with
							// sunrise at 06:00, sunset at 18:00 and the time now 12:00, day is 0
							// and the Day blocks are read.
							if (i==0){
								// Both times pass through toEpochMillis, which drops the seconds,
								// so the comparison works at minute precision.
								if (System.currentTimeMillis()>toEpochMillis(Long.parseLong(sunObject.getString("EpochRise")))){
									if (System.currentTimeMillis()<toEpochMillis(Long.parseLong(sunObject.getString("EpochSet")))){
										day=0;
									}
								}
							}

							JSONObject dayObject;
							// The Day or Night choice made for the first day applies to every
							// later day in the list.
							if (day==0){
								dayObject=dailyObject.getJSONObject("Day");
							}
							else {
								dayObject=dailyObject.getJSONObject("Night");
							}

							dailyData.setDayIcon(dayObject.getString("Icon"));
							dailyData.setDayPhrase(dayObject.getString("IconPhrase"));
							dailyData.setShortPhrase(dayObject.getString("ShortPhrase"));
							dailyData.setLongPhrase(dayObject.getString("LongPhrase"));
							dailyData.setPrecipitationProbability(dayObject.getString("PrecipitationProbability"));
							dailyData.setThunderstormProbability(dayObject.getString("ThunderstormProbability"));
							dailyData.setRainChance( dayObject.getString("RainProbability"));
							dailyData.setSnowChance( dayObject.getString("SnowProbability"));
							dailyData.setIceChance( dayObject.getString("IceProbability"));

							JSONObject windObject= dayObject.getJSONObject("Wind");
							JSONObject directionObject= windObject.getJSONObject("Direction");
							JSONObject speedObject= windObject.getJSONObject("Speed");
							dailyData.setWindSpeed(speedObject.getString("Value"));
							dailyData.setWindUnit(speedObject.getString("Unit"));
							dailyData.setWindDegree( directionObject.getString("Degrees"));
							dailyData.setWindDirection( directionObject.getString("Localized"));

							JSONObject rainObject= dayObject.getJSONObject("Rain");
							dailyData.setRainAmount( rainObject.getString("Value"));
							dailyData.setRainUnit(rainObject.getString("Unit"));


							JSONObject snowObject= dayObject.getJSONObject("Snow");
							dailyData.setSnowAmount(snowObject.getString("Value"));
							dailyData.setSnowUnit(snowObject.getString("Unit"));

							JSONObject iceObject= dayObject.getJSONObject("Ice");
							dailyData.setIceAmount(iceObject.getString("Value"));

							dailyData.setIceUnit( iceObject.getString("Unit"));
							dailyData.setHoursOfPrecipitation(  dayObject.getString("HoursOfPrecipitation"));
							dailyData.setHoursOfRain( dayObject.getString("HoursOfRain"));
							dailyData.setHoursOfSnow( dayObject.getString("HoursOfSnow"));
							dailyData.setHoursOfIce( dayObject.getString("HoursOfIce"));
							dailyData.setCloudCover(dayObject.getString("CloudCover"));

							dailyForecasts.add(dailyData);

							// Runs after each day is appended, so the chart is set up again once
							// per day with the days parsed so far. After the loop, the chart
							// reflects all of them.
							if (chart != null) {
								chart.notifyDataSetChanged();
								chart.invalidate();
							}
							setupChart();
						}
					// The list adapter is built only after all days are parsed, so a failure
					// part-way through leaves the list as it was.
					dailyAdapter = new NextDaysAdapter(getActivity(), dailyForecasts);
					nextRecycler.setAdapter(dailyAdapter);}
					else {
						// An empty forecast array hides the main layout. An empty body changes
						// nothing except the list that was reset above.
						mainLayout.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Converts epoch seconds into "day month year" in the device timezone. It formats the instant
	 * to minute precision, parses that text back, and reads calendar fields from the result.
	 * Example: 86400 in UTC becomes "02/01/1970 12:00 AM", which gives day 2, month index 0 plus
	 * one, and year 1970, so the result is "2 Jan 1970".
	 */
	private String formatDateWithYear(long epochSeconds) {
		TimeZone tz = Calendar.getInstance().getTimeZone();
		SimpleDateFormat timeFormat=new SimpleDateFormat("dd/MM/yyyy hh:mm a");
		timeFormat.setTimeZone(tz);
		String formattedDateString=timeFormat.format(new Date(epochSeconds*1000L));

		Date dateTime = new Date();
		String formattedDate="";
		try {
			// Parsing uses the same pattern and timezone as the formatting above, so the round
			// trip gives back the same minute.
			dateTime = timeFormat.parse(formattedDateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);

			// get year
			int year = calendar.get(Calendar.YEAR);

			// get month number
			int month = calendar.get(Calendar.MONTH);
			// Turns the 0-based Calendar month into a value from 1 to 12; the name lookup below
			// subtracts the one again.
			month=month+1;

			// get day number
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// get hour
			int hour = calendar.get(Calendar.HOUR_OF_DAY);

			// get minute
			int minute = calendar.get(Calendar.MINUTE);

			// get second
			int second = calendar.get(Calendar.SECOND);

			// get day of week. 1 = sunday, 2 = monday, ..., 7 = saturday
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

			formattedDate=day+" "+monthNames[month-1]+" "+year;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return  formattedDate;
	}


	/**
	 * Performs the same conversion as formatDateWithYear but leaves out the year, giving labels
	 * such as "2 Jan" for the chart's x axis.
	 */
	private String formatDate(long epochSeconds) {
		TimeZone tz = Calendar.getInstance().getTimeZone();
		SimpleDateFormat timeFormat=new SimpleDateFormat("dd/MM/yyyy hh:mm a");
		timeFormat.setTimeZone(tz);
		String formattedDateString=timeFormat.format(new Date(epochSeconds*1000L));

            Date dateTime = new Date();
            String formattedDate="";
		try {
			dateTime = timeFormat.parse(formattedDateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);

			// get year
			int year = calendar.get(Calendar.YEAR);

			// get month number
			int month = calendar.get(Calendar.MONTH);
			month=month+1;

			// get day number
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// get hour
			int hour = calendar.get(Calendar.HOUR_OF_DAY);

			// get minute
			int minute = calendar.get(Calendar.MINUTE);

			// get second
			int second = calendar.get(Calendar.SECOND);

			// get day of week. 1 = sunday, 2 = monday, ..., 7 = saturday
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

			formattedDate=day+" "+monthNames[month-1];
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return  formattedDate;
	}
	
	
	/**
	 * Returns the instant in milliseconds with the seconds dropped, by formatting it to minute
	 * precision in the device timezone and parsing it back. Example: 90 seconds becomes
	 * "01/01/1970 12:01 AM" in UTC, and the method returns 60000. If parsing fails, it returns 0.
	 */
	private long toEpochMillis(long epochSeconds) {
		TimeZone tz = Calendar.getInstance().getTimeZone();


		SimpleDateFormat timeFormat=new SimpleDateFormat("dd/MM/yyyy hh:mm a");
		timeFormat.setTimeZone(tz);
		String formattedDateString=timeFormat.format(new Date(epochSeconds*1000L));


		Date dateTime = new Date();
		long timeInMillis=0;
		try {
			dateTime = timeFormat.parse(formattedDateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);
			timeInMillis = calendar.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return  timeInMillis;
	}
}
