/*
 * Robolectric tests for TemplateActivity, which edits a single saved template with the same GPS
 * and cell form and saves it through the util RecentStore. start builds a new activity each time,
 * so a second instance shows that values come back from storage, not from the old screen. stored
 * reads back what was saved, and idle drains the main looper so dialogs and posted work finish.
 * backWithChanges presses back and asserts that the unsaved-changes dialog is showing.
 */
package com.braberia.xposed.fakelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.util.RecentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    private static TemplateActivity start() {
        return Robolectric.buildActivity(TemplateActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Recent stored() {
        return RecentStore.loadRecent(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedGpsAndCellTemplateIsReadBackByANewScreen() {
        TemplateActivity a = start();
        a.findViewById(R.id.gps_switch).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gps_layout).getVisibility());
        type(a, R.id.edit_lat, "31.2");
        type(a, R.id.edit_lot, "121.5");
        a.findViewById(R.id.cell_switch).performClick();
        ((Spinner) a.findViewById(R.id.spin_cell_type)).setSelection(3);
        type(a, R.id.edit_mcc, "460");
        type(a, R.id.edit_mnc, "13");
        type(a, R.id.edit_lac, "5");
        type(a, R.id.edit_cid, "77");
        // The fab saves the form and confirms with a toast.
        a.findViewById(R.id.fab).performClick();
        assertEquals(a.getString(R.string.template_setting_saved), ShadowToast.getTextOfLatestToast());

        TemplateActivity b = start();
        // The restored form is filled by posted work, so the looper is drained before the fields
        // are checked.
        idle();
        assertTrue(((CompoundButton) b.findViewById(R.id.gps_switch)).isChecked());
        assertEquals("31.2", text(b, R.id.edit_lat));
        assertEquals("121.5", text(b, R.id.edit_lot));
        assertTrue(((CompoundButton) b.findViewById(R.id.cell_switch)).isChecked());
        assertEquals(View.VISIBLE, b.findViewById(R.id.cell_layout).getVisibility());
        assertEquals(3, ((Spinner) b.findViewById(R.id.spin_cell_type)).getSelectedItemPosition());
        // Spinner position 3 swaps the MNC hint for the CDMA one, and the restored screen must
        // show that swap too.
        assertEquals(b.getString(R.string.per_app_mnc_hint_cdma),
                String.valueOf(((TextInputLayout) b.findViewById(R.id.mnc_input_layout)).getHint()));
        assertEquals("13", text(b, R.id.edit_mnc));
        assertEquals("77", text(b, R.id.edit_cid));
        // The template screen hides the connect button that the per-app screen shows.
        assertEquals(View.GONE, b.findViewById(R.id.btn_connect).getVisibility());

        // Saving the same form again changes nothing.
        b.findViewById(R.id.fab).performClick();
        assertEquals(b.getString(R.string.template_setting_nothing_changed), ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog backWithChanges(TemplateActivity a) {
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backWithChangesAsksAndEachButtonDoesWhatItSays() {
        TemplateActivity a = start();
        // With nothing edited, back only shows the "nothing changed" toast and opens no dialog.
        a.onBackPressed();
        assertEquals(a.getString(R.string.template_setting_nothing_changed), ShadowToast.getTextOfLatestToast());

        a = start();
        a.findViewById(R.id.gps_switch).performClick();
        type(a, R.id.edit_lat, "10.5");
        AlertDialog dialog = backWithChanges(a);
        // The negative button closes the dialog and keeps editing, so the typed latitude stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("10.5", text(a, R.id.edit_lat));

        backWithChanges(a).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral button discards the edits; stored type 0 shows that nothing was saved.
        assertEquals(a.getString(R.string.template_setting_discarded), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().type);

        a = start();
        a.findViewById(R.id.gps_switch).performClick();
        type(a, R.id.edit_lat, "10.5");
        // The positive button saves before leaving, giving type 1 (GPS only) and latitude 10.5.
        backWithChanges(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(a.getString(R.string.template_setting_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().type);
        assertEquals(10.5, stored().latitude, 0);
    }

    @Test
    public void outOfRangeLatitudeShowsItsErrorAndIsNotSavedAsTyped() {
        TemplateActivity a = start();
        a.findViewById(R.id.gps_switch).performClick();
        // 95 is out of range and shows the error, yet saving still stores type 1 with latitude
        // 0.0, while the valid longitude of 100 is kept.
        type(a, R.id.edit_lat, "95");
        type(a, R.id.edit_lot, "100");
        TextInputLayout latLayout = a.findViewById(R.id.lat_input_layout);
        assertEquals(a.getString(R.string.per_app_latitude_error), String.valueOf(latLayout.getError()));
        a.findViewById(R.id.fab).performClick();
        assertEquals(1, stored().type);
        assertEquals(0.0, stored().latitude, 0);
        assertEquals(100.0, stored().longitude, 0);
    }

    @Test
    public void mapPickerFillsTheFieldsAndReopensForAnotherMap() {
        TemplateActivity a = start();
        a.findViewById(R.id.gps_switch).performClick();
        type(a, R.id.edit_lat, "31.2");
        type(a, R.id.edit_lot, "121.5");
        a.findViewById(R.id.btn_select).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), started.intent.getComponent().getClassName());
        // The map is opened with request code 1 and the current latitude as an extra.
        assertEquals(1, started.requestCode);
        assertEquals(31.2, started.intent.getDoubleExtra("lat", 0), 0);

        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", 22.25).putExtra("lng", 113.5));
        assertEquals("22.25", text(a, R.id.edit_lat));
        assertEquals("113.5", text(a, R.id.edit_lot));

        // A result code of 2 carrying "smt" makes the screen open the map again with request code
        // 1 and type 1, and leaves the filled fields as they were.
        shadowOf(a).receiveResult(started.intent, 2, new Intent().putExtra("smt", 1));
        ShadowActivity.IntentForResult reopened = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), reopened.intent.getComponent().getClassName());
        assertEquals(1, reopened.requestCode);
        assertEquals(1, reopened.intent.getIntExtra("type", -1));
        assertEquals("22.25", text(a, R.id.edit_lat));
    }
}
