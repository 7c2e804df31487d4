/*
 * Robolectric tests open SettingsActivity's preference screens, tap rows through the real ListView
 * and check that values move between the screens and the fake-location store. The store uses short
 * keys that differ from the preference keys. current drains the main looper and returns the
 * fragment in android.R.id.content, so it has to be called again after each navigation. click
 * finds a row with position and performs an item click on it, openDialog clicks an edit-text row
 * and returns its OK button, and type fills that dialog's EditText. Store values show up in the
 * screens when opened and are written back on pause or when a sub-screen is left.
 */
package com.braberia.xposed.fakelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.service.core.FxService;
import com.braberia.xposed.fakelocation.service.core.FxServiceTest;
import com.braberia.xposed.fakelocation.ui.widget.preference.EditTextPreferenceCompat;
import com.braberia.xposed.fakelocation.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Context app;
    private SharedPreferences store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity reads and writes this same store, so values seeded here appear in the
        // screens and pause results can be read back.
        store = PrefsStore.getFakeLocationPrefs(app);
    }

    @Test
    public void generalScreenLoadsStoreAndWritesItBackOnPause() {
        // Seeding before launch shows that the screen loads from the store: "3A4" true checks the
        // sort status switch, and "2" makes the map type summary the first entry.
        store.edit().putBoolean("3A4", true).putString("1E7", "2").commit();
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment general = current(controller.get());
        assertTrue(((SwitchPreference) general.findPreference("pref_sort_status")).isChecked());
        // Outside Chinese locales the WeChat option is removed; lists show their entry.
        assertNull(general.findPreference("pref_wechat_compat"));
        assertEquals(app.getResources().getStringArray(R.array.settings_preferred_map_type_entries)[0],
                general.findPreference("pref_preferred_map_type").getSummary());

        // Both clicks turn their switches on; after the pause their store flags "2B1" and "DDD"
        // read true.
        click(general, "pref_enable_log");
        // Turning system apps on warns, until "do not show again" is chosen.
        click(general, "pref_show_system_app");
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the "do not show again" choice, recorded as false in the default
        // preferences.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(PrefsStore.getDefaultPrefs(app).getBoolean("pref_w_sys_app", true));
        controller.pause();
        assertTrue(store.getBoolean("2B1", false));
        assertTrue(store.getBoolean("DDD", false));
        assertTrue(store.getBoolean("3A4", false));
        assertEquals("2", store.getString("1E7", null));

        // The default locale is global to the JVM, so it is put back in finally to keep later
        // tests unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            general = current(Robolectric.setupActivity(SettingsActivity.class));
            assertEquals(app.getResources().getStringArray(R.array.settings_wechat_compat_entries)[1],
                    general.findPreference("pref_wechat_compat").getSummary());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void invalidArrayOrIntervalKeepsOkDisabled() {
        store.edit().putString("AF3", "30,40").commit();
        PrefsStore.getDefaultPrefs(app).edit().putString("pref_fv_speed", "").commit();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        click(current(activity), "pref_advanced_settings");
        PreferenceFragment advanced = current(activity);
        Preference snrs = advanced.findPreference("pref_adv_snrs");
        assertEquals("30,40", snrs.getSummary());
        Button ok = openDialog(advanced, "pref_adv_snrs");
        // Rejected inputs are a trailing comma, a leading dot, a negative number and a space after
        // the comma; each must leave OK disabled.
        for (String bad : new String[]{"30,", ".5", "-1", "1, 2"}) {
            type(snrs, bad);
            assertFalse(bad, ok.isEnabled());
        }
        // A decimal value in the list is accepted, which turns OK on.
        type(snrs, "30,25.5");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();
        // OK updates the summary straight away, but the store is not written until the sub-screen
        // is left.
        assertEquals("30,25.5", snrs.getSummary());
        // Leaving the screen writes it to the store.
        activity.onBackPressed();
        idle();
        assertEquals("30,25.5", store.getString("AF3", null));

        click(current(activity), "pref_overlay_settings");
        PreferenceFragment overlay = current(activity);
        Preference update = overlay.findPreference("pref_fv_update_interval");
        ok = openDialog(overlay, "pref_fv_update_interval");
        // None of these, including empty and non-numeric text, may enable OK, while 1500 does.
        for (String bad : new String[]{"1550", "400", "", "x"}) {
            type(update, bad);
            assertFalse(bad, ok.isEnabled());
        }
        type(update, "1500");
        assertTrue(ok.isEnabled());
        // An empty stored speed opens with OK off.
        assertFalse(openDialog(overlay, "pref_fv_speed").isEnabled());
    }

    @Test
    @Config(qualifiers = "h1200dp") // every overlay row in view
    public void intervalChangedWhileServiceRunsReachesIt() {
        // Overlay permission is granted so the service can add its windows.
        ShadowSettings.setCanDrawOverlays(true);
        // App 10101 is connected, with its start point stored as latitude 30 and longitude 120.
        store.edit().putInt("AAF", 10101)
                .putLong("10101/761", Double.doubleToLongBits(30.0))
                .putLong("10101/F7D", Double.doubleToLongBits(120.0)).commit();
        // 36 km/h is 10 m/s, the speed the step distance below is based on.
        PrefsStore.getDefaultPrefs(app).edit().putString("pref_fv_speed", "36").commit();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        click(current(activity), "pref_overlay_settings");
        PreferenceFragment overlay = current(activity);

        // Not running: the new value is only stored.
        Button ok = openDialog(overlay, "pref_fv_update_interval");
        type(overlay.findPreference("pref_fv_update_interval"), "1500");
        ok.performClick();
        idle();
        // With the service not listed as running, OK only stores the interval and starts nothing.
        assertNull(shadowOf(activity).getNextStartedService());

        ServiceController<FxService> service = Robolectric.buildService(FxService.class).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FxService.class);
        running.started = true;
        // Listing the service as started in ActivityManager is what makes the activity treat it as
        // running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        ok = openDialog(overlay, "pref_fv_update_interval");
        type(overlay.findPreference("pref_fv_update_interval"), "2000");
        ok.performClick();
        idle();
        // The new interval reaches the service only as a start intent, which is delivered by hand
        // through startCommand.
        Intent sent = shadowOf(activity).getNextStartedService();
        assertEquals(FxService.class.getName(), sent.getComponent().getClassName());
        service.withIntent(sent).startCommand(0, 1);

        // One press now steps 10 m/s x 2 s.
        service.withIntent(new Intent().putExtra("B5A81362", true)).startCommand(0, 2);
        List<View> windows = FxServiceTest.windows(service.get());
        // The newest window holds the north button, and a down-then-up touch counts as one press.
        View north = windows.get(windows.size() - 1).findViewById(R.id.fx_north);
        FxServiceTest.touch(north, MotionEvent.ACTION_DOWN);
        FxServiceTest.touch(north, MotionEvent.ACTION_UP);
        float[] meters = new float[1];
        Location.distanceBetween(30.0, 120.0, Double.longBitsToDouble(store.getLong("10101/761", 0)),
                120.0, meters);
        // At 10 m/s with a 2000 ms interval one press moves 20 m north, checked with
        // distanceBetween to within 0.2 m.
        assertEquals(20.0, meters[0], 0.2);

        // The speed row shows the new speed right after OK.
        ok = openDialog(overlay, "pref_fv_speed");
        type(overlay.findPreference("pref_fv_speed"), "72");
        ok.performClick();
        idle();
        // 72 km/h divided by 3.6 gives 20 m/s, and both values are shown with two decimals.
        assertEquals("72.00 km/h (20.00 m/s)", shownSummary(overlay, "pref_fv_speed").toString());
    }

    private static PreferenceFragment current(SettingsActivity activity) {
        idle();
        // The shown screen always sits in the content frame, so this returns whichever screen is
        // current after pending work has run.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks the preference's row in the screen's list, as a tap does. */
    private static void click(PreferenceFragment fragment, String key) {
        int position = position(fragment, key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The item id comes from the root adapter so the click matches what a real tap passes to
        // the list.
        list.performItemClick(null, position, fragment.getPreferenceScreen().getRootAdapter().getItemId(position));
        idle();
    }

    /** The summary that the preference's row in the screen's list shows. */
    private static CharSequence shownSummary(PreferenceFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Child views are indexed from the first visible row, so the first visible position is
        // subtracted from the adapter position.
        View row = list.getChildAt(position(fragment, key) - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(android.R.id.summary)).getText();
    }

    private static int position(PreferenceFragment fragment, String key) {
        idle();
        Preference preference = fragment.findPreference(key);
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the found preference, and a missing key fails the
            // test with the key as its message.
            if (adapter.getItem(i) == preference) {
                return i;
            }
        }
        fail(key);
        // Never reached, because fail throws; the return only satisfies the compiler.
        return -1;
    }

    private static Button openDialog(PreferenceFragment fragment, String key) {
        click(fragment, key);
        // This assumes the dialog the click just opened is the latest one shown.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static void type(Preference preference, String text) {
        ((EditTextPreferenceCompat) preference).getEditText().setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
