/*
 * Exercises the app's custom views and chart helpers under Robolectric, building each one directly
 * or through a real activity and then reading back what it drew, loaded or formatted. settle
 * advances the main looper by a simulated second, so layout, pager callbacks and snackbar
 * animations run before any assertion. Tests that change state call it again before they check.
 * Saved locations are written into CachedForecastStore before AddLocationActivity is built, so its
 * list starts with them.
 */
package com.dalvavik.transparent.weather.customclass;

import static com.dalvavik.transparent.weather.AppHarness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.activity.AddLocationActivity;
import com.dalvavik.transparent.weather.util.CachedForecastStore;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's own views and chart helpers, built as Android builds them. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * Idling for a simulated second runs every task posted within that window, including delayed
     * ones such as the snackbar's show animation, not only the tasks already due.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void circleIndicatorShowsADotPerPageAndFollowsThePager() {
        ViewPager pager = new ViewPager(app());
        // The adapter reports three pages and never instantiates page views, because the indicator
        // needs only the page count and the page-change events.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CircleIndicator dots = new CircleIndicator(app());
        // Attaching the pager makes the indicator create one dot per page. The first page starts
        // selected, so dot 0 is fully opaque and the others are at half alpha.
        dots.setViewPager(pager);
        settle();
        assertEquals(3, dots.getChildCount());
        assertEquals(1f, dots.getChildAt(0).getAlpha(), 0.01f);
        assertEquals(0.5f, dots.getChildAt(2).getAlpha(), 0.01f);

        // Moving to page 2 must dim the old dot as well as light the new one: afterwards dots 0
        // and 1 are both 0.5 and only dot 2 is 1.
        pager.setCurrentItem(2);
        settle();
        assertEquals(0.5f, dots.getChildAt(0).getAlpha(), 0.01f);
        assertEquals(0.5f, dots.getChildAt(1).getAlpha(), 0.01f);
        assertEquals(1f, dots.getChildAt(2).getAlpha(), 0.01f);
    }

    @Test
    public void dividerIsDrawnUnderEachSavedLocation() {
        // The list is stored before the activity is built, so its RecyclerView starts with exactly
        // these two rows.
        CachedForecastStore.setLocationList(app(), "[{\"name\":\"Madrid,Spain\",\"key\":\"1003\",\"daynight\":0},"
                + "{\"name\":\"Tokyo,Japan\",\"key\":\"1008\",\"daynight\":0}]");
        AddLocationActivity activity = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listLocation);
        settle();
        List<Rect> drawn = new ArrayList<>();
        // This Canvas records only drawRect calls whose paint has the divider colour, so anything
        // drawn in other colours is not counted as a divider.
        list.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                if (paint.getColor() == activity.getResources().getColor(R.color.divider)) {
                    drawn.add(new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
                }
            }
        });

        assertEquals(2, list.getChildCount());
        assertEquals(2, drawn.size());
        // The expected thickness is one density-independent pixel rounded to whole pixels, for
        // example 2 at a density of 2.0. Each expected rect spans the full list width, from a
        // row's bottom edge to that bottom plus this height.
        int height = Math.round(activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(new Rect(0, row.getBottom(), list.getWidth(), row.getBottom() + height), drawn.get(i));
        }
    }

    @Test
    public void fontTextLoadsTheFontItsAttributeNames() {
        String bold = app().getString(R.string.font_bold);
        // The attribute set carries the bold font's asset path under customFont, as inflation from
        // XML would.
        FontText text = new FontText(app(), Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, bold).build());
        Typeface loaded = text.getTypeface();
        assertEquals(Typeface.createFromAsset(app().getAssets(), bold), loaded);
        assertNotEquals(Typeface.DEFAULT, loaded);

        // A path with no matching asset makes loadFont return false and leaves the earlier
        // typeface in place rather than resetting it.
        assertFalse(text.loadFont(app(), "fonts/missing.ttf"));
        assertSame(loaded, text.getTypeface());
    }

    @Test
    public void snackbarBehaviorLiftsTheIndicatorAboveAShownSnackbar() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        CircleIndicator dots = new CircleIndicator(activity);
        // The indicator is 24 px tall, pinned to the coordinator's bottom, and has
        // SnackbarBehavior attached so it reacts to a snackbar shown in the same coordinator.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 24);
        params.gravity = Gravity.BOTTOM;
        params.setBehavior(new SnackbarBehavior());
        coordinator.addView(dots, params);
        activity.setContentView(coordinator);

        // LENGTH_INDEFINITE keeps the snackbar on screen through settle, so its measured height is
        // still meaningful when it is compared.
        Snackbar snackbar = Snackbar.make(coordinator, "Saved", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        settle();
        assertTrue(snackbar.getView().getHeight() > 0);
        // The behaviour lifts the indicator by the snackbar's full height, hence the negative
        // translation, checked to within half a pixel.
        assertEquals(-snackbar.getView().getHeight(), dots.getTranslationY(), 0.5f);
    }

    @Test
    public void temperatureFormatterGivesOneDecimalAndDegrees() {
        // 12.34 is rounded to one decimal, 12.3, and followed by a space and the Celsius sign.
        assertEquals("12.3 ℃", new TemperatureFormatter().getFormattedValue(12.34f, null));
    }

    @Test
    public void markerShowsTheSelectedPoint() {
        // The x formatter passed in maps x = 2 to a date label, so the marker text proves it
        // formats x through that formatter. The y value 21.56 appears rounded to one decimal as
        // 21.6.
        TemperatureMarkerView marker = new TemperatureMarkerView(app(), (value, axis) -> value == 2f ? "14 Mar" : "?");
        marker.refreshContent(new Entry(2f, 21.56f, null), new Highlight(0));
        assertEquals("x: 14 Mar, y: 21.6", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
    }
}
