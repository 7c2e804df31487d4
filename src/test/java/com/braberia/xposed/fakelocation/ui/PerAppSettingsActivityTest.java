/*
 * Robolectric tests drive PerAppSettingsActivity through its launch intent, form fields, switches,
 * menu sheets and activity results. They then check what lands in the fake-location
 * SharedPreferences, under keys prefixed by the UID, and in the in-memory RecentStore list. start
 * launches the screen with the app name, package and UID extras, and type and text set and read
 * TextViews by id. setUp empties the recent list before each test, and openSheet opens a menu
 * sheet and returns the newest fragment. Typed values reach the preferences on pause, while a
 * switch click stores its flag at once.
 */
package com.braberia.xposed.fakelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.model.RecentStore;
import com.braberia.xposed.fakelocation.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerAppSettingsActivityTest {
    /**
     * Every per-app key is written as "10102/<key>", and this same number is what the connect
     * button stores as the connected app.
     */
    private static final int UID = 10102;
    /**
     * Passed as the PkgName extra and later expected back as the packages field of the recent the
     * pause creates.
     */
    private static final String PKG = "com.autonavi.minimap";

    /**
     * This is the same preferences file the activity writes, so reading it after a pause shows
     * exactly what was stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PrefsStore.getFakeLocationPrefs(RuntimeEnvironment.getApplication());
        // The list belongs to a shared singleton, so without clearing it, recents added by earlier
        // tests would break the size-of-one check.
        RecentStore.INSTANCE.getRecent().clear();
    }

    private static ActivityController<PerAppSettingsActivity> start() {
        return start(PKG);
    }

    /**
     * setup() runs create, start and resume, so the form is already laid out and clickable when
     * the controller is returned.
     */
    private static ActivityController<PerAppSettingsActivity> start(String pkg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerAppSettingsActivity.class);
        intent.putExtra("AppName", "Amap");
        intent.putExtra("PkgName", pkg);
        intent.putExtra("UID", UID);
        return Robolectric.buildActivity(PerAppSettingsActivity.class, intent).setup();
    }

    /**
     * setText fires the fields' text watchers, so validation and error labels react just as they
     * would to typing.
     */
    private static void type(PerAppSettingsActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(PerAppSettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsAndCellAreStoredUnderTheUidOnPauseWithARecent() {
        ActivityController<PerAppSettingsActivity> controller = start();
        PerAppSettingsActivity a = controller.get();
        // The GPS fields stay hidden until the switch is turned on, so the switch must be clicked
        // before typing coordinates.
        assertEquals(View.GONE, a.findViewById(R.id.gps_layout).getVisibility());
        a.findViewById(R.id.gps_switch).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gps_layout).getVisibility());
        type(a, R.id.edit_lat, "39.9");
        type(a, R.id.edit_lot, "116.4");
        a.findViewById(R.id.cell_switch).performClick();
        ((Spinner) a.findViewById(R.id.spin_cell_type)).setSelection(1);
        type(a, R.id.edit_mcc, "460");
        type(a, R.id.edit_mnc, "11");
        type(a, R.id.edit_lac, "4660");
        type(a, R.id.edit_cid, "123456");
        // Only this pause writes the form; nothing typed above is in the preferences before it.
        controller.pause();

        // The type value works as flags: with both switches on it is 3, and turning GPS off
        // afterwards leaves 2, so GPS adds 1 and cell adds 2.
        assertEquals(3, prefs.getInt(UID + "/618", 0));
        // Coordinates are stored as the long bits of the double, so an exact match with delta 0
        // holds because "39.9" parses to the same double both times.
        assertEquals(39.9, Double.longBitsToDouble(prefs.getLong(UID + "/761", 0)), 0);
        assertEquals(116.4, Double.longBitsToDouble(prefs.getLong(UID + "/F7D", 0)), 0);
        // The cell type is the spinner position, 1 here; the default of -1 makes a missing key
        // fail, not read as 0.
        assertEquals(1, prefs.getInt(UID + "/613", -1));
        assertEquals(460, prefs.getInt(UID + "/8BA", -1));
        assertEquals(11, prefs.getInt(UID + "/AC0", -1));
        assertEquals(4660, prefs.getInt(UID + "/039", -1));
        assertEquals(123456, prefs.getInt(UID + "/F9A", -1));

        // One pause adds one recent that carries the app name, package, type flags and cell id of
        // the saved form.
        List<Recent> recents = RecentStore.INSTANCE.getRecent();
        assertEquals(1, recents.size());
        assertEquals(PKG, recents.get(0).packages);
        assertEquals("Amap", recents.get(0).appName);
        assertEquals(3, recents.get(0).type);
        assertEquals(123456, recents.get(0).cid);

        // A switch stores its flag at once.
        controller.resume();
        // After resuming, a single click changes the stored flags without another pause.
        a.findViewById(R.id.gps_switch).performClick();
        assertEquals(2, prefs.getInt(UID + "/618", 0));
    }

    @Test
    public void invalidLatitudeShowsItsErrorAndIsNotStored() {
        ActivityController<PerAppSettingsActivity> controller = start();
        PerAppSettingsActivity a = controller.get();
        TextInputLayout latLayout = a.findViewById(R.id.lat_input_layout);
        // 91 lies outside -90..90 and shows the latitude error, -90 is the boundary and clears it,
        // and non-numeric text shows the error again.
        type(a, R.id.edit_lat, "91");
        assertEquals(a.getString(R.string.per_app_latitude_error), String.valueOf(latLayout.getError()));
        type(a, R.id.edit_lat, "-90");
        assertNull(latLayout.getError());
        type(a, R.id.edit_lat, "abc");
        assertEquals(a.getString(R.string.per_app_latitude_error), String.valueOf(latLayout.getError()));
        controller.pause();
        // Defaulting to 1 would make a missing key read as a tiny nonzero double, so passing means
        // the pause stored 0.0 in place of the rejected text.
        assertEquals(0.0, Double.longBitsToDouble(prefs.getLong(UID + "/761", 1)), 0);
    }

    @Test
    public void mapPickFillsTheCoordinatesAndLeavingForTheMapSavesNothing() {
        ActivityController<PerAppSettingsActivity> controller = start();
        PerAppSettingsActivity a = controller.get();
        a.findViewById(R.id.gps_switch).performClick();
        // The select button starts MapActivity for a result, and the pause caused by leaving for
        // the map must not write the coordinates.
        a.findViewById(R.id.btn_select).performClick();
        controller.pause();
        assertFalse(prefs.contains(UID + "/761"));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), started.intent.getComponent().getClassName());
        // A RESULT_OK carrying lat 22.25 and lng 113.5 stands in for the map's answer and fills
        // the fields.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", 22.25).putExtra("lng", 113.5));
        assertEquals("22.25", text(a, R.id.edit_lat));
        // Only the next ordinary pause, after returning, stores the picked values.
        controller.resume().pause();
        assertEquals(22.25, Double.longBitsToDouble(prefs.getLong(UID + "/761", 0)), 0);
        assertEquals(113.5, Double.longBitsToDouble(prefs.getLong(UID + "/F7D", 0)), 0);
    }

    @Test
    public void connectAndDisconnectStoreAaf() {
        // Another UID is seeded as connected, so the button starts out offering to connect this
        // app.
        prefs.edit().putInt("AAF", 10101).commit();
        PerAppSettingsActivity a = start().get();
        Button connect = a.findViewById(R.id.btn_connect);
        assertEquals(a.getString(R.string.per_app_btn_connect), connect.getText().toString());
        // Connecting writes this UID and flips the label; disconnecting writes -1 instead of
        // removing the key, which the default of 0 tells apart.
        connect.performClick();
        assertEquals(UID, prefs.getInt("AAF", -1));
        assertEquals(a.getString(R.string.per_app_btn_disconnect), connect.getText().toString());
        connect.performClick();
        assertEquals(-1, prefs.getInt("AAF", 0));
        assertEquals(a.getString(R.string.per_app_btn_connect), connect.getText().toString());
    }

    @Test
    public void gmsTipShowsUntilSuppressedAndHelpIconsOpenHelp() {
        // Launching for the GMS package shows a tip dialog at once.
        PerAppSettingsActivity a = start("com.google.android.gms").get();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(a.getString(R.string.tips_message_gms),
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        ViewGroup custom = tip.findViewById(R.id.custom);
        ((CheckBox) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setChecked(true);
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal runs on the main looper, so it has to be drained before isShowing turns
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        start("com.google.android.gms");
        // A second launch for the same package opens no new dialog, so the latest dialog is still
        // the old tip.
        assertSame(tip, ShadowDialog.getLatestDialog());

        a.findViewById(R.id.cell_help_icon).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotSame(tip, help);
        assertTrue(help.isShowing());
    }

    /**
     * The menu click posts a fragment transaction, so the looper is drained first; the last
     * fragment is then taken as the new sheet, and the cast fails if something else was added
     * after it.
     */
    private static <T extends DialogFragment> T openSheet(PerAppSettingsActivity a, int menuId, Class<T> type) {
        shadowOf(a).clickMenuItem(menuId);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        return type.cast(fragments.get(fragments.size() - 1));
    }

    @Test
    public void pickingARecentAndATemplateFillsTheForm() {
        Recent recent = Recent.createDefault();
        // Type 3 sets both flags, so picking this recent turns on GPS and fills the cell fields as
        // well.
        recent.type = 3;
        recent.latitude = 22.5;
        recent.longitude = 114.1;
        recent.cellType = 1;
        recent.mcc = 460;
        recent.mnc = 1;
        recent.lac = 9;
        recent.cid = 99;
        // A 15:30 local time is used so the list row can be checked for a 24-hour afternoon time.
        recent.datetime = new GregorianCalendar(2026, Calendar.MARCH, 2, 15, 30).getTimeInMillis();
        RecentStore.INSTANCE.addRecent(recent);
        Recent template = Recent.createDefault();
        template.type = 1;
        template.latitude = 31.2;
        template.longitude = 121.5;
        // The template goes through the util RecentStore, a separate store from the model
        // RecentStore list filled above; its type 1 holds only a GPS part.
        com.braberia.xposed.fakelocation.util.RecentStore.saveRecent(RuntimeEnvironment.getApplication(), template);

        PerAppSettingsActivity a = start().get();
        DialogFragment sheet = openSheet(a, R.id.per_app_menu_recent, com.braberia.xposed.fakelocation.ui.dialogs.RecentDialog.class);
        RecyclerView list = sheet.getDialog().findViewById(R.id.recent_list);
        // A fixed 480 by 800 measure and layout makes the RecyclerView create and bind its rows;
        // without them it has no child at position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // An afternoon time reads as such.
        assertEquals("15:30", ((TextView) list.getChildAt(0).findViewById(R.id.txt_time)).getText().toString());
        // Clicking the row copies every part of the recent into the form.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(((CompoundButton) a.findViewById(R.id.gps_switch)).isChecked());
        assertEquals("22.5", text(a, R.id.edit_lat));
        assertEquals("114.1", text(a, R.id.edit_lot));
        assertEquals(1, ((Spinner) a.findViewById(R.id.spin_cell_type)).getSelectedItemPosition());
        assertEquals("99", text(a, R.id.edit_cid));

        // The template's GPS part replaces the coordinates; its unset cell part does nothing.
        sheet = openSheet(a, R.id.per_app_menu_template, com.braberia.xposed.fakelocation.ui.dialogs.TemplateDialog.class);
        // The template has no cell part, so its cell row is disabled.
        assertFalse(sheet.getDialog().findViewById(R.id.cell_layout).isEnabled());
        // Clicking the GPS row replaces only the coordinates, which is why cell id 99 from the
        // recent is still there.
        sheet.getDialog().findViewById(R.id.gps_layout).performClick();
        assertEquals("31.2", text(a, R.id.edit_lat));
        assertEquals("121.5", text(a, R.id.edit_lot));
        assertEquals("99", text(a, R.id.edit_cid));

        // With no cell at all it only warns where the settings app has no testing screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sheet = openSheet(a, R.id.per_app_menu_template, com.braberia.xposed.fakelocation.ui.dialogs.TemplateDialog.class);
        sheet.getDialog().findViewById(R.id.template_use_current_cell).performClick();
        assertEquals(a.getString(R.string.shortcut_template_current_cell_error), ShadowToast.getTextOfLatestToast());
        assertEquals("99", text(a, R.id.edit_cid));

        // "Use current cell" reads the device's first cell.
        List<CellInfo> cells = Collections.singletonList((CellInfo) CellInfoGsmBuilder.newBuilder()
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder()
                        .setMcc("262").setMnc("02").setLac(77).setCid(4321).build())
                .build());
        TelephonyManager telephony = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(cells);
        sheet = openSheet(a, R.id.per_app_menu_template, com.braberia.xposed.fakelocation.ui.dialogs.TemplateDialog.class);
        sheet.getDialog().findViewById(R.id.template_use_current_cell).performClick();
        // A GSM cell selects spinner position 0, and the MNC "02" is shown as "2" because it is
        // handled as a number.
        assertEquals(0, ((Spinner) a.findViewById(R.id.spin_cell_type)).getSelectedItemPosition());
        assertEquals("262", text(a, R.id.edit_mcc));
        assertEquals("2", text(a, R.id.edit_mnc));
        assertEquals("77", text(a, R.id.edit_lac));
        assertEquals("4321", text(a, R.id.edit_cid));
    }
}
