/*
 * Robolectric tests for MapSearchResultActivity, with the Google kind served by a local stub
 * server whose base URL is set as a system property in setUp and cleared in tearDown. open()
 * builds the activity with the "type" and "k" extras. listsAndPagesOn() holds the checks both
 * kinds share: a first page of 20 results, a footer while the next page loads, and a 21st result
 * afterwards. Further tests cover a result pick, an error with a retry, and an empty result.
 */
package com.braberia.xposed.fakelocation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.ui.widget.recycler.HeaderFooterAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.GoogleWebApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.braberia.xposed.fakelocation.ui.Waits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search results screen for both kinds MapActivity opens it with: "type" 1 (Google text
 * search, on the local server) and 0 (AMap POI search).
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchResultActivityTest {
    private GoogleWebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = GoogleWebApiServer.start();
        // The property must be set before open(), because the search starts during setup().
        System.setProperty(GoogleWebApiServer.BASE_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(GoogleWebApiServer.BASE_PROPERTY);
        server.stop();
    }

    private static MapSearchResultActivity open(int type, String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchResultActivity.class)
                .putExtra("type", type).putExtra("k", keyword);
        return Robolectric.buildActivity(MapSearchResultActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * "an" is in 21 places: a first page of 20, and scrolling to its end shows the footer while
     * the last one loads. Gives the row of that last place.
     */
    private static View listsAndPagesOn(final Activity activity) throws Exception {
        // The result container becomes visible once the first page has arrived; the pending view
        // is hidden by then.
        waitFor(() -> activity.findViewById(R.id.result_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.pending_result).getVisibility());
        final HeaderFooterAdapter adapter = (HeaderFooterAdapter) list(activity).getAdapter();
        // Twenty items: the first page, with no footer yet.
        assertEquals(20, adapter.getItemCount());
        assertEquals("Tiananmen Square", text(list(activity).getChildAt(0), R.id.poi_title));
        // A distance far beyond the list's height reaches its end, which asks for the next page.
        list(activity).scrollBy(0, 100000);
        // The footer is added at once, during the scroll, before the page arrives.
        assertTrue(adapter.hasFooter());
        waitFor(() -> !adapter.hasFooter());
        // The footer is gone and the one extra result has been added: 20 + 1 = 21.
        assertEquals(21, adapter.getItemCount());
        list(activity).scrollToPosition(20);
        // Lets the scroll lay out position 20; without it findViewHolderForAdapterPosition could
        // return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View last = list(activity).findViewHolderForAdapterPosition(20).itemView;
        assertEquals("Gare du Nord", text(last, R.id.poi_title));
        return last;
    }

    @Test
    public void googleSearchListsPagesOnAndReturnsThePickedPlace() throws Exception {
        MapSearchResultActivity activity = open(1, "an");
        View last = listsAndPagesOn(activity);
        assertEquals("10th arrondissement, Paris, Ile-de-France, France", text(last, R.id.poi_detail));
        // No next_page_token came with the second page: scrolling loads nothing more.
        list(activity).scrollBy(0, 100000);
        // No footer means no further load was started.
        assertFalse(((HeaderFooterAdapter) list(activity).getAdapter()).hasFooter());

        last.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(48.880900, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(2.355300, result.getDoubleExtra("lng", 0), 1e-6);
        // A picked row returns its coordinates with RESULT_OK and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMapSearchListsPagesOfTwentyAndPagesOn() throws Exception {
        MapSearchResultActivity activity = open(0, "an");
        listsAndPagesOn(activity);
    }

    @Test
    public void failingSearchShowsTheStatusAndRetriesAndAnEmptyOneSaysSo() throws Exception {
        // The stub answers a blank keyword with INVALID_REQUEST.
        final MapSearchResultActivity activity = open(1, " ");
        final View error = activity.findViewById(R.id.error_result);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Status: INVALID_REQUEST", text(activity.getWindow().getDecorView(), R.id.txt_error));
        View retry = activity.findViewById(R.id.btn_retry);
        assertTrue(retry.isEnabled());
        // The retry hides the error and shows the pending view at once, before the repeated search
        // fails again.
        retry.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pending_result).getVisibility());
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // A keyword with no matches still shows the result container, but with the empty text and
        // not the list.
        final MapSearchResultActivity none = open(1, "zzz");
        waitFor(() -> none.findViewById(R.id.result_list).getVisibility() == View.VISIBLE);
        TextView empty = (TextView) none.findViewById(R.id.empty_result);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty message includes the keyword.
        assertEquals(none.getString(R.string.map_search_result_list_empty, "zzz"), empty.getText().toString());
        assertFalse(list(none).getVisibility() == View.VISIBLE);
    }
}
