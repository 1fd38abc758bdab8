/*
 * Drives the add-location screen and the main screen together to check place search, saving,
 * picking and deleting. Saved places live as a JSON list in CachedForecastStore, which saved()
 * decodes; launchWithSaved seeds two of them and a location fix before launching. openAddLocation
 * captures the started-for-result intent in addIntent, and returnTo hands the add screen's result
 * back to the main screen, the way the system would after the screen finishes.
 */
package com.dalvavik.transparent.weather.activity;

import static com.dalvavik.transparent.weather.AppHarness.service;
import static com.dalvavik.transparent.weather.AppHarness.app;
import static com.dalvavik.transparent.weather.AppHarness.fixAt;
import static com.dalvavik.transparent.weather.AppHarness.launch;
import static com.dalvavik.transparent.weather.AppHarness.page;
import static com.dalvavik.transparent.weather.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvavik.transparent.weather.AppHarness;
import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.adapter.AutoCompleteAdapter;
import com.dalvavik.transparent.weather.customclass.CircleIndicator;
import com.dalvavik.transparent.weather.customclass.DividerItemDecoration;
import com.dalvavik.transparent.weather.forecast.WeatherFragment;
import com.dalvavik.transparent.weather.model.AddLocationData;
import com.dalvavik.transparent.weather.model.StringTriple;
import com.dalvavik.transparent.weather.util.CachedForecastStore;
import com.dalvavik.transparent.weather.util.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;


/** Saved locations: search, add, pick and delete, through the real screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.PlaceGeocoder.class)
public class SavedLocationsTest {
    /**
     * Set by openAddLocation and reused by returnTo, so returnTo must follow openAddLocation in
     * the same test.
     */
    private Intent addIntent;

    /**
     * Starts a fresh service and clock before each test and stops them afterwards.
     */
    @Rule
    public final ExternalResource serviceRule = AppHarness.serviceRule();

    private static List<AddLocationData> saved() {
        return new Gson().fromJson(CachedForecastStore.getLocationList(app()), new TypeToken<List<AddLocationData>>() { }.getType());
    }

    /** The main screen at Paris with Madrid and Tokyo saved, once its first page has loaded. */
    private MainActivity launchWithSaved() throws Exception {
        // Two saved places; with the current location's own page the pager counts three pages.
        CachedForecastStore.setLocationList(app(), "[{\"name\":\"Madrid,Spain\",\"key\":\"1003\",\"daynight\":0},"
                + "{\"name\":\"Tokyo,Japan\",\"key\":\"1008\",\"daynight\":0}]");
        fixAt(service.place("1002"));
        MainActivity main = launch();
        AppHarness.loadedPage(main, 0);
        return main;
    }

    private AddLocationActivity openAddLocation(MainActivity main) {
        main.findViewById(R.id.ivAddLocation).performClick();
        addIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Built from the captured intent, so the add screen sees the same extras the main screen
        // sent.
        return Robolectric.buildActivity(AddLocationActivity.class, addIntent).setup().get();
    }

    private void returnTo(MainActivity main, AddLocationActivity screen) {
        // The screen must have finished itself before its result is delivered.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(addIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static View row(AddLocationActivity screen, int position) throws Exception {
        // The row's view holder exists only after the list has laid out, which the wait's looper
        // idling brings about.
        waitUntil(() -> screen.locationList.findViewHolderForAdapterPosition(position) != null);
        return screen.locationList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertPages(MainActivity main, int count) {
        // The pager adapter and the page indicator dots must agree on the count.
        assertEquals(count, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(count, ((CircleIndicator) main.findViewById(R.id.indicator)).getChildCount());
    }

    @Test
    public void searchFromFourLettersSuggestsAndPickingSavesThePlace() throws Exception {
        AddLocationActivity screen = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        // Three letters must not search: the assertion below allows exactly one request, made for
        // the fourth letter.
        screen.searchBox.setText("Lon");
        screen.searchBox.setText("Lond");
        waitUntil(() -> screen.autoCompleteAdapter != null && screen.progressBar.getVisibility() == View.GONE);
        assertEquals(1, service.requests().size());
        // The query string carries the typed text unchanged as q.
        assertTrue(service.requests().get(0).startsWith("/locations/v1/cities/autocomplete?q=Lond&"));
        String london = "London,United Kingdom";
        assertEquals(london, ((TextView) screen.autoCompleteAdapter.getView(0, null, null)).getText().toString());

        screen.searchBox.showDropDown();
        // An always-true condition just idles the main looper once so the drop-down is laid out.
        waitUntil(() -> true);
        screen.searchBox.setListSelection(0);
        waitUntil(() -> screen.searchBox.getListSelection() == 0);
        // Completing the selection saves the place, adds its row and empties the search box, as
        // the asserts below show.
        screen.searchBox.performCompletion();
        waitUntil(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals(1, saved().size());
        assertEquals(london, saved().get(0).getName());
        assertEquals("1001", saved().get(0).getKey());
        assertEquals(london, ((TextView) row(screen, 0).findViewById(R.id.tvlocationName)).getText().toString());
        assertTrue(screen.locationList.getItemDecorationAt(0) instanceof DividerItemDecoration);
        assertEquals("", screen.searchBox.getText().toString());

        int asked = service.requests().size();
        // With no active network the connection check fails and the search must be refused.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.searchBox.setText("Paris");
        // The toast and the hidden progress bar are checked without waiting, so the refusal
        // happens inside setText; the unchanged request count shows nothing reached the service.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(asked, service.requests().size());
    }

    @Test
    public void aQuickSecondSearchSuggestsEachPlaceOnce() throws Exception {
        AddLocationActivity screen = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        screen.searchBox.setText("Lond");
        // The second search starts before the first answer has been shown.
        screen.searchBox.setText("Londo");
        // Both answers are read in the background before the main thread shows either.
        while (service.requests().size() < 2) {
            Thread.sleep(20);
        }
        // Once both requests have reached the service, the 300 ms pause lets both answers be read
        // before the looper is idled.
        Thread.sleep(300);
        waitUntil(() -> screen.progressBar.getVisibility() == View.GONE);
        // One suggestion means the later answer replaced the earlier one instead of being added to
        // it.
        assertEquals(1, screen.autoCompleteAdapter.getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachFilterPassKeepsItsOwnMatches() throws Exception {
        ArrayList<StringTriple> places = new ArrayList<>();
        for (String city : new String[]{"London", "Paris"}) {
            StringTriple place = new StringTriple();
            place.setFirst(city);
            places.add(place);
        }
        Filter filter = new AutoCompleteAdapter(app(), R.layout.list_item_search_auto, R.id.text1, places).getFilter();
        // performFiltering is protected, so it is reached by reflection, and both passes run on
        // the test thread one straight after the other.
        Method pass = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        pass.setAccessible(true);
        Object london = pass.invoke(filter, "lon");
        // The worker thread's next pass runs while the UI thread may still publish this one.
        pass.invoke(filter, "par");
        Field values = london.getClass().getField("values");
        // The first pass's list must still hold London after the second pass, so each pass must
        // return a list of its own.
        assertEquals("London", ((List<StringTriple>) values.get(london)).get(0).getFirst());
    }

    @Test
    public void tappingASavedRowReturnsItAndMainRebuildsItsPages() throws Exception {
        MainActivity main = launchWithSaved();
        AddLocationActivity screen = openAddLocation(main);
        // Row 1 is Tokyo, the second saved entry.
        row(screen, 1).performClick();

        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("1008", result.getResultIntent().getStringExtra("key"));
        assertEquals("Tokyo,Japan", result.getResultIntent().getStringExtra("name"));
        returnTo(main, screen);
        // Picking a saved row stores 1 under custom_location.
        assertEquals("1", PreferenceHelper.getString(app(), "custom_location"));
        assertPages(main, 3);
    }

    /** Clicks a button of the showing delete question and waits until the dialog has acted and closed. */
    private static void answer(int button) throws Exception {
        // Finds the delete question among all dialogs shown so far by its message, only if it is
        // still showing; with none, the test fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && "Are you sure you want to delete?".contentEquals(message.getText())) {
                ((AlertDialog) dialog).getButton(button).performClick();
                // Waiting idles the looper so the dialog's click handling, including any posted
                // dismissal, finishes before the caller checks the list.
                waitUntil(() -> !dialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no delete question");
    }

    @Test
    public void deleteAsksFirstAndBackRecountsThePages() throws Exception {
        MainActivity main = launchWithSaved();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Loads the third page, Tokyo's, so deleting Tokyo can be seen to drop page id 2 from
        // WeatherFragment.loadedIds.
        AppHarness.loadedPage(main, 2);
        assertTrue(WeatherFragment.loadedIds.contains(2));
        AddLocationActivity screen = openAddLocation(main);

        row(screen, 1).findViewById(R.id.ivDelete).performClick();
        // The negative button keeps both places, in storage and in the list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, saved().size());
        assertEquals(2, screen.locationList.getAdapter().getItemCount());

        row(screen, 1).findViewById(R.id.ivDelete).performClick();
        // Confirming removes Tokyo, leaving Madrid with key 1003.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, saved().size());
        assertEquals("1003", saved().get(0).getKey());
        assertEquals(1, screen.locationList.getAdapter().getItemCount());
        assertFalse(WeatherFragment.loadedIds.contains(2));

        // Clicks every ImageButton in the toolbar, which is where the up arrow sits; it must set
        // RESULT_OK before returnTo.
        for (int i = 0; i < screen.toolbar.getChildCount(); i++) {
            if (screen.toolbar.getChildAt(i) instanceof ImageButton) {
                screen.toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        returnTo(main, screen);
        // After the result the main screen counts one saved place plus its location page.
        assertPages(main, 2);
    }
}
