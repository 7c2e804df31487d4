/*
 * Robolectric tests that run MapActivity with the preferred-map setting at "2", so that the picker
 * builds a GoogleMapView, while its web calls go to a local stub server. setUp starts that server
 * and passes its base URL through a JVM system property; tearDown undoes this in reverse order.
 * Each test starts the activity, acts on it by tapping the map, typing a search or opening the
 * history, and most end in pick(). pick() presses the FAB and checks both the returned intent and
 * the newest entry of the shared LocationRecentStore singleton, which every test initialises and
 * releases.
 */
package com.braberia.xposed.fakelocation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.LocationRecent;
import com.braberia.xposed.fakelocation.model.LocationRecentStore;
import com.braberia.xposed.fakelocation.ui.widget.map.GoogleMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubs.GoogleWebApiServer;

import static org.junit.Assert.assertEquals;
import static com.braberia.xposed.fakelocation.ui.Waits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map picker with the Google kind, chosen by the preferred-map setting, on the local server;
 * the device is in the US.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class GoogleMapTest {
    /**
     * Tolerance in degrees for coordinate comparisons: 1e-6 is about a tenth of a metre of
     * latitude.
     */
    private static final double EPS = 1e-6;
    private GoogleWebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = GoogleWebApiServer.start();
        // The property is read when the activity makes requests, so it must be set before any test
        // starts one; it lives for the whole JVM, hence the clear in tearDown.
        System.setProperty(GoogleWebApiServer.BASE_PROPERTY, server.baseUrl());
        // Paired with release() in tearDown, because the store is a singleton shared by every test
        // in the JVM.
        LocationRecentStore.INSTANCE.init();
        // commit() writes synchronously, so the activity built later reads "2" and not an older
        // value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_preferred_map_type", "2").commit();
    }

    @After
    public void tearDown() {
        // Undone in the reverse order of setUp: the store first, then the property, and the server
        // last.
        LocationRecentStore.INSTANCE.release();
        System.clearProperty(GoogleWebApiServer.BASE_PROPERTY);
        server.stop();
    }

    /**
     * Both coordinates go in as double extras; pick() later reads them back with getDoubleExtra.
     */
    private static MapActivity start(double lat, double lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("lat", lat).putExtra("lng", lng);
        // setup() takes the activity through create, start and resume, and the idle then runs the
        // tasks it posted to the main looper, so the map view is already in its container when it
        // is checked.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View map = ((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0);
        assertTrue(map instanceof GoogleMapView);
        return activity;
    }

    private static RecyclerView suggestions(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.map_bar_suggestions);
    }

    /**
     * Fails unless the FAB click finishes with RESULT_OK; a missing extra reads as 0.
     */
    private static double[] pick(Activity activity) {
        activity.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        double[] picked = {result.getDoubleExtra("lat", 0), result.getDoubleExtra("lng", 0)};
        // Index 0 must be the pick just made, so the newest recent heads the list.
        LocationRecent recent = LocationRecentStore.INSTANCE.getRecent().get(0);
        assertEquals(picked[0], recent.lat, EPS);
        assertEquals(picked[1], recent.lng, EPS);
        return picked;
    }

    @Test
    public void anUnlistedSettingFollowsTheLocaleAndAnUnlistedTypeShowsGoogle() {
        // With the setting at "3", start() must still find a GoogleMapView under this class's
        // en-rUS qualifier.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_preferred_map_type", "3").commit();
        start(0, 0);
        // A second activity has an explicit "type" extra of 2 and no coordinates, and must also
        // show Google.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("type", 2);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0) instanceof GoogleMapView);
    }

    @Test
    public void mapClickThenFabReturnsTheTappedPointAndStoresARecent() {
        MapActivity activity = start(35.681200, 139.767100);
        View map = activity.findViewById(R.id.map);
        // Up and left of the camera's centre: north and west of the start.
        int x = map.getWidth() / 2 - 60;
        // With the -60 on x, this is 60 px left and 80 px up of the view's centre.
        int y = map.getHeight() / 2 - 80;
        // Both events share down time t; the up comes 50 ms later, well inside the platform's
        // long-press timeout, so the pair is a tap.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        double[] picked = pick(activity);
        // At the saved zoom (16) 80 px are well under a hundredth of a degree.
        assertTrue(picked[0] > 35.681200 && picked[0] < 35.691200);
        // West of the start, but by less than 0.01 degrees.
        assertTrue(picked[1] < 139.767100 && picked[1] > 139.757100);
    }

    @Test
    public void typingShowsPlacesOfTheDeviceCountryAndAPickedOneIsLookedUp() throws Exception {
        // The start is in Shanghai; the suggestions asserted below are all in the US, so they do
        // not follow the camera.
        final MapActivity activity = start(31.2, 121.5);
        EditText search = (EditText) activity.findViewById(R.id.map_bar_search_text);
        search.requestFocus();
        search.setText("park");
        // Polls until the first suggestion row has been laid out.
        waitFor(() -> suggestions(activity).getChildCount() > 0);
        // Six places hold "park"; the search area setting's default keeps those in the US.
        RecyclerView list = suggestions(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Central Park, Manhattan, New York, New York, United States",
                ((TextView) first.findViewById(R.id.map_bar_suggestion_title)).getText().toString());
        first.performClick();
        // The prediction has no coordinate: the place details give it, and the map moves there.
        final String moved = activity.getString(R.string.map_selected_a_location, 40.782900, -73.965400);
        waitFor(() -> {
            // This id comes from the design library and is null until a snackbar is shown.
            TextView bar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
            return bar != null && moved.equals(bar.getText().toString());
        });
        double[] picked = pick(activity);
        assertEquals(40.782900, picked[0], EPS);
        assertEquals(-73.965400, picked[1], EPS);
    }

    @Test
    public void historyNamesAnUnnamedRecentByReverseGeocoding() throws Exception {
        // A recent with coordinates but no name, stored before the activity starts so the history
        // can list it.
        LocationRecent unnamed = new LocationRecent();
        unnamed.lat = 48.8590;
        unnamed.lng = 2.2950;
        LocationRecentStore.INSTANCE.addRecent(unnamed);
        final MapActivity activity = start(0, 0);
        activity.findViewById(R.id.map_bar_history).performClick();
        final String name = "Eiffel Tower, 7th arrondissement, Paris, Ile-de-France, France";
        // Waits until the first history row shows the reverse-geocoded name in place of the bare
        // point.
        waitFor(() -> {
            View row = suggestions(activity).getChildAt(0);
            return row != null && name.equals(((TextView) row.findViewById(
                    R.id.map_bar_suggestion_title)).getText().toString());
        });
        // The name is also written back into the stored recent, not only shown.
        assertEquals(name, LocationRecentStore.INSTANCE.getRecent().get(0).name);
    }
}
