/*
 * Robolectric tests for MapActivity with the AMap map, chosen by a "type" extra of 0, with the
 * SDK's network turned off. They cover picking by a tap, input tips and the search action, rapid
 * typing, a failing tips search, naming a history entry by reverse geocoding, a random pick, and
 * the switch to Google that finishes with result code 2. assertPicked() presses the FAB and checks
 * both the result intent and the newest entry of the LocationRecentStore singleton, which setUp
 * initialises and tearDown releases around every test.
 */
package com.braberia.xposed.fakelocation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.LatLng;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.LocationRecent;
import com.braberia.xposed.fakelocation.model.LocationRecentStore;
import com.braberia.xposed.fakelocation.ui.widget.map.AMapContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static com.braberia.xposed.fakelocation.ui.Waits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Tolerance in degrees for coordinate comparisons.
     */
    private static final double EPS = 1e-6;

    @Before
    public void setUp() {
        // The AMap SDK stays off the network: its tiles and key check would go to its servers.
        MapsInitializer.setNetworkEnable(false);
        // Paired with release() in tearDown, because the store is shared by every test in the JVM.
        LocationRecentStore.INSTANCE.init();
    }

    @After
    public void tearDown() {
        LocationRecentStore.INSTANCE.release();
    }

    /**
     * Unlike the Google tests, no looper idle follows setup() here.
     */
    private static MapActivity startAMap(double lat, double lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("type", 0).putExtra("lat", lat).putExtra("lng", lng);
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    private static RecyclerView suggestions(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.map_bar_suggestions);
    }

    private static void assertPicked(Activity activity, double lat, double lng) {
        activity.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(lat, result.getDoubleExtra("lat", 0), EPS);
        assertEquals(lng, result.getDoubleExtra("lng", 0), EPS);
        LocationRecent recent = LocationRecentStore.INSTANCE.getRecent().get(0);
        assertEquals(lat, recent.lat, EPS);
        assertEquals(lng, recent.lng, EPS);
    }

    @Test
    public void aMapClickThenFabReturnsTheTappedPointAndStoresARecent() {
        MapActivity activity = startAMap(39.9, 116.4);
        MapView map = (MapView) activity.findViewById(R.id.map);
        int x = map.getWidth() / 2 + 40;
        int y = map.getHeight() / 2 + 60;
        // The expected point is computed from view-local coordinates before the touch; the same
        // pixel is then tapped.
        LatLng expected = map.getMap().getProjection().fromScreenLocation(new Point(x, y));
        View search = activity.findViewById(R.id.map_bar_search_text);
        search.requestFocus();
        // Robolectric's activity keeps the current focus apart from the views'.
        shadowOf(activity).setCurrentFocus(search);
        // Events sent through the activity use window coordinates, so the map's offset in the
        // window is added to x and y.
        int[] at = new int[2];
        map.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        x += at[0];
        y += at[1];
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling posted by the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A tap on the map takes focus away from the search field.
        assertFalse(search.hasFocus());
        // The tapped point must differ from the start, so that the pick below cannot pass by
        // returning the start unchanged.
        assertNotEquals(39.9, expected.latitude, EPS);
        assertPicked(activity, expected.latitude, expected.longitude);
    }

    @Test
    public void typingShowsInputTipsAndAPickedTipIsReturned() throws Exception {
        final MapActivity activity = startAMap(31.2, 121.5);
        EditText search = (EditText) activity.findViewById(R.id.map_bar_search_text);
        search.requestFocus();
        search.setText("beijing");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions(activity).getChildCount() > 0;
            }
        });
        RecyclerView list = suggestions(activity);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Five tips are listed for "beijing", with Tiananmen Square first.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Tiananmen Square",
                ((TextView) first.findViewById(R.id.map_bar_suggestion_title)).getText().toString());
        // The keyboard's search action opens the results screen for the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapSearchResultActivity.class.getName(), results.getComponent().getClassName());
        // The typed text is passed on under the key "k".
        assertEquals("beijing", results.getStringExtra("k"));
        // The tips list is hidden once the search action is taken.
        assertEquals(View.GONE, list.getVisibility());
        // The row view kept from before is still clickable; its tip carries the coordinates
        // 39.90374 and 116.39116.
        first.performClick();
        assertPicked(activity, 39.903740, 116.391160);
    }

    @Test
    public void fastTypingLivesAndShowsTheTypedWordsTips() throws Exception {
        final MapActivity activity = startAMap(31.2, 121.5);
        EditText search = (EditText) activity.findViewById(R.id.map_bar_search_text);
        search.requestFocus();
        // Key by key, 30 ms apart, the main looper not run between keys: every key's tips are still
        // on their way when the next key starts its search. A crash would end the process (the
        // crash handler exits) before the checks below.
        for (int i = 1; i <= "tokyo".length(); i++) {
            // The text grows one letter at a time: "t", "to", "tok", "toky", "tokyo".
            search.setText("tokyo".substring(0, i));
            Thread.sleep(30);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = suggestions(activity);
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < list.getChildCount(); i++) {
                    titles.add(((TextView) list.getChildAt(i).findViewById(
                            R.id.map_bar_suggestion_title)).getText().toString());
                }
                // Only the tips for the final word may stay: exactly two, in this order.
                return list.getAdapter().getItemCount() == 2
                        && titles.equals(Arrays.asList("Tokyo Station", "Tokyo Tower"));
            }
        });
    }

    @Test
    public void aFailingTipsSearchShowsItsCodeAsAToast() throws Exception {
        MapActivity activity = startAMap(31.2, 121.5);
        ((EditText) activity.findViewById(R.id.map_bar_search_text)).setText("  ");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The toast shows the search's error code as returned; the test does not interpret it.
        assertEquals("rCode: 1901", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyNamesAnUnnamedRecentByReverseGeocoding() throws Exception {
        LocationRecent unnamed = new LocationRecent();
        // A recent with coordinates but no name, stored before the activity starts.
        unnamed.lat = 39.9040;
        unnamed.lng = 116.3912;
        LocationRecentStore.INSTANCE.addRecent(unnamed);
        final MapActivity activity = startAMap(0, 0);
        activity.findViewById(R.id.map_bar_history).performClick();
        final String name = "Tiananmen Square, Dongcheng, Beijing, Beijing, China";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = suggestions(activity).getChildAt(0);
                return row != null && name.equals(((TextView) row.findViewById(
                        R.id.map_bar_suggestion_title)).getText().toString());
            }
        });
        List<LocationRecent> recents = LocationRecentStore.INSTANCE.getRecent();
        // The reverse-geocoded name is written back into the stored recent, not only shown.
        assertEquals(name, recents.get(0).name);
    }

    @Test
    public void getLuckyPicksARandomPoint() {
        MapActivity activity = startAMap(39.9, 116.4);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.map_bar_toolbar);
        // true means the menu item was found and handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.map_menu_get_lucky, 0));
        activity.findViewById(R.id.fab).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // The defaults equal the start values, so a missing extra fails these checks as well.
        assertNotEquals(39.9, result.getDoubleExtra("lat", 39.9), EPS);
        assertNotEquals(116.4, result.getDoubleExtra("lng", 116.4), EPS);
    }

    @Test
    public void navigationSwitchesFromTheAMapOfTheSettingWithResult2() {
        // Setting "1", with no "type" extra, must give the AMap container.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_preferred_map_type", "1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("lat", 22.5).putExtra("lng", 113.9);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.map_container);
        assertTrue(container.getChildAt(0) instanceof AMapContainer);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.map_bar_toolbar);
        assertEquals(activity.getString(R.string.map_bar_switch_to_google),
                toolbar.getNavigationContentDescription());
        // The navigation button is found by matching its content description among the toolbar's
        // children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
                child.performClick();
            }
        }
        // Switching finishes with result code 2 and carries the current coordinates under "lat"
        // and "lng".
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("smt", -1));
        assertEquals(22.5, result.getDoubleExtra("lat", 0), EPS);
        assertEquals(113.9, result.getDoubleExtra("lng", 0), EPS);
        assertTrue(activity.isFinishing());
    }
}
