/*
 * Exercises the two singleton stores of recent entries through their lifecycle. release writes the
 * list to a JSON file in the app's files directory, and the next init or getRecent reads it back.
 * setUp calls init and tearDown calls release around each test. The cases cover three things: how
 * RecentStore merges entries whose settings match, how Recent.matches compares only the parts the
 * type selects, and how LocationRecentStore orders entries, saves edits and handles a damaged
 * file.
 */
package com.braberia.xposed.fakelocation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentStoreTest {

    @Before
    public void setUp() {
        RecentStore.INSTANCE.init();
        LocationRecentStore.INSTANCE.init();
    }

    @After
    public void tearDown() {
        RecentStore.INSTANCE.release();
        LocationRecentStore.INSTANCE.release();
    }

    /**
     * Builds a type 1 entry with only position, package, app name and time set. Every other field
     * keeps createDefault's value, which is what lets two such entries match.
     */
    private static Recent gps(double lat, double lng, String pkg, String app, long time) {
        Recent recent = Recent.createDefault();
        recent.type = 1;
        recent.latitude = lat;
        recent.longitude = lng;
        recent.packages = pkg;
        recent.appName = app;
        recent.datetime = time;
        return recent;
    }

    @Test
    public void matchingSettingsJoinAndTheListSurvivesReleaseAndInit() {
        RecentStore store = RecentStore.INSTANCE;
        store.addRecent(gps(39.917324, 116.397057, "com.a", "A", 1000L));
        // A type 2 entry with non-default cell values; it matches none of the type 1 entries, so
        // it stays separate.
        Recent cell = Recent.createDefault();
        cell.type = 2;
        cell.cellType = 3;
        cell.mnc = 14;
        cell.packages = "com.b";
        store.addRecent(cell);
        // Same GPS part; the cell values differ but the cell part is off, so the settings match
        Recent same = gps(39.917324, 116.397057, "com.c", "C", 2000L);
        same.mcc = 1;
        store.addRecent(same);
        // com.a is added again: the joined packages keep it once, and the app name and time follow
        // this newest addition.
        store.addRecent(gps(39.917324, 116.397057, "com.a", "A", 3000L));

        List<Recent> list = store.getRecent();
        // Four additions give two entries: the three type 1 entries merged into one, and the cell
        // entry after it.
        assertEquals(2, list.size());
        // Packages are joined with a comma in the order they first arrived.
        assertEquals("com.a,com.c", list.get(0).packages);
        assertEquals("A", list.get(0).appName);
        assertEquals(3000L, list.get(0).datetime);
        assertEquals("com.b", list.get(1).packages);

        store.removeRecent(cell);
        // The list from getRecent is the store's live list, since the removal shows in it without
        // calling getRecent again.
        assertEquals(1, list.size());

        store.release();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recent.json");
        assertTrue(file.exists());
        store.init();
        List<Recent> loaded = store.getRecent();
        // After release and init, a new list object is loaded from recent.json.
        assertNotSame(list, loaded);
        assertEquals(1, loaded.size());
        Recent r = loaded.get(0);
        assertEquals(1, r.type);
        assertEquals(39.917324, r.latitude, 0.0);
        assertEquals(116.397057, r.longitude, 0.0);
        assertEquals("com.a,com.c", r.packages);
        assertEquals("A", r.appName);
        assertEquals(3000L, r.datetime);
    }

    @Test
    public void matchesComparesOnlyThePartsSwitchedOn() {
        Recent a = gps(1.5, 2.5, "x", "X", 1L);
        Recent b = gps(1.5, 2.5, "y", "Y", 2L);
        // cid differs, but for type 1 it is not compared.
        b.cid = 99;
        assertTrue(a.matches(b));
        // A longitude difference of 0.000001 is already enough to break the match.
        b.longitude = 2.500001;
        assertFalse(a.matches(b));
        assertFalse(a.matches(null));

        Recent cell = Recent.createDefault();
        cell.type = 3;
        cell.latitude = 1.5;
        cell.longitude = 2.5;
        // The coordinates are the same, but the types differ, so there is no match.
        assertFalse(a.matches(cell));
        Recent other = Recent.createDefault();
        other.type = 3;
        other.latitude = 1.5;
        other.longitude = 2.5;
        assertTrue(cell.matches(other));
        // For type 3 the lac field is compared too, so a single differing value breaks the match.
        other.lac = 7;
        assertFalse(cell.matches(other));
    }

    @Test
    public void locationRecentsKeepNewestFirstAndNamesMarkedDirty() throws Exception {
        LocationRecentStore store = LocationRecentStore.INSTANCE;
        LocationRecent first = new LocationRecent();
        first.lat = 10.0;
        first.lng = 20.0;
        LocationRecent second = new LocationRecent();
        second.lat = -33.5;
        second.lng = 151.25;
        store.addRecent(first);
        store.addRecent(second);
        // The entry added last comes first.
        assertEquals(second, store.getRecent().get(0));
        store.release();

        // A name written into a loaded entry is saved once the store is told
        store.getRecent().get(1).name = "Somewhere";
        // The edit is made on the loaded object itself, and markDirty is called so that the
        // following release writes it out.
        store.markDirty();
        store.release();
        // After release, getRecent reads the list back from the file.
        List<LocationRecent> loaded = store.getRecent();
        assertEquals(2, loaded.size());
        assertEquals(-33.5, loaded.get(0).lat, 0.0);
        assertEquals(151.25, loaded.get(0).lng, 0.0);
        assertEquals("Somewhere", loaded.get(1).name);

        // The removal is released and then reloaded, which shows it was saved.
        store.removeRecent(loaded.get(0));
        store.release();
        assertEquals(1, store.getRecent().size());

        // A damaged file gives an empty list
        store.release();
        Context context = RuntimeEnvironment.getApplication();
        // While the store is released, truncated JSON is written over its file, so the next
        // getRecent has to parse it.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "location_recent.json"))) {
            out.write("[{\"lat\":".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(store.getRecent().isEmpty());
    }
}
