/*
 * Robolectric tests for MainActivity: listing, refreshing and searching installed apps, the
 * dialogs for an inactive or mismatched module, the runtime-permission flow, the
 * signing-certificate check and the limit on highlighted apps. HostSetup prepares the installed
 * packages and the module state before each activity starts. start() and loaded() wait for the
 * swipe-refresh spinner to stop, rows() reads the package names of the laid-out rows, and
 * latestDialog(), click() and message() act on the newest AlertDialog. Every step runs on the main
 * looper, which the helpers drive explicitly with idle and idleFor.
 */
package com.braberia.xposed.fakelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.HostSetup;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.permission.PermissionRequester;
import com.braberia.xposed.fakelocation.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order matters: grantRestartsTheActivity compares this array, element by element, with
     * the permissions the activity requested.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity and waits until its first load of the list is shown. */
    private MainActivity start() throws InterruptedException {
        // setup() runs create, start and resume before waiting for the first load.
        return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Waits until the activity's load of the list is shown. */
    private static MainActivity loaded(MainActivity activity) throws InterruptedException {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // i == 0 forces at least one pass, even if refreshing has not started yet. Each pass
        // sleeps 20 ms so a background loader can progress, then runs the main-looper tasks due
        // within 20 ms. At most 250 passes give about 5 s of real waiting.
        for (int i = 0; i < 250 && (i == 0 || refresh.isRefreshing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Still refreshing after every pass means the load never finished, and the test fails
        // here.
        assertFalse(refresh.isRefreshing());
        return activity;
    }

    /** The package names of the rows on screen, top to bottom. */
    private static List<String> rows(MainActivity activity) {
        // Runs posted work such as filter results and layout; only children that are laid out
        // count, not every adapter item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = activity.findViewById(R.id.app_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_package_name))
                    .getText().toString());
        }
        return rows;
    }

    private static View row(MainActivity activity, String pkg) {
        RecyclerView list = activity.findViewById(R.id.app_list);
        // An absent package gives indexOf -1, and getChildAt then returns null, so the caller
        // fails on its first use of the row.
        return list.getChildAt(rows(activity).indexOf(pkg));
    }

    private static AlertDialog latestDialog() {
        // Fails if no dialog has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, such as finishing the activity or requesting permissions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsInstalledAppsAndFiltersThem() throws Exception {
        HostSetup.start();
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity activity = start();

        // user apps by label; the system app only with the "show system apps" setting
        assertEquals(List.of(HostSetup.MAPS, HostSetup.SELF, HostSetup.WECHAT), rows(activity));

        // Pull to refresh: the new list reaches the adapter only on the main thread.
        HostSetup.installApp("com.example.notes", "Example Notes", 10200, 0);
        ((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        activity.onRefresh();
        // Sleeps without running the looper: the reload may be done in the background, but the
        // adapter still holds 3 items.
        Thread.sleep(1000);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.app_list)).getAdapter().getItemCount());
        // loaded() runs the looper, delivering the new list: 4 rows, with the new app sorted among
        // the others.
        assertEquals(List.of(HostSetup.MAPS, "com.example.notes", HostSetup.SELF, HostSetup.WECHAT),
                rows(loaded(activity)));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.main_menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("CHAT", false);
        // The query leaves only the WeChat row.
        assertEquals(List.of(HostSetup.WECHAT), rows(activity));

        row(activity, HostSetup.WECHAT).performClick();
        Intent perApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(PerAppSettingsActivity.class.getName(), perApp.getComponent().getClassName());
        assertEquals(HostSetup.WECHAT, perApp.getStringExtra("PkgName"));
        // An ordinary start must not kill the process, unlike
        // anotherSigningCertificateEndsTheProcess.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void warnsWhenTheModuleIsNotActiveOrAnotherVersion() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Only the app itself is installed and the module is not loaded, so the first dialog is
        // the not-active message.
        HostSetup.installSelf(HostSetup.releaseCertificate(), HostSetup.VERSION_CODE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.main_mod_not_active, app.getString(R.string.app_name)),
                message(dialog));
        click(dialog);
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
        // Dismissed instead: the search that the menu still sets up filters nothing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancelling, unlike the button, keeps the activity alive.
        latestDialog().cancel();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.main_menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("CHAT", false);
        assertFalse(activity.isFinishing());

        // the framework still runs version 1 after the app was updated to 2
        HostSetup.installSelf(HostSetup.releaseCertificate(), 2);
        HostSetup.installOtherApps();
        HostSetup.loadModule();
        // start() still waits for the list to load while the incompatibility dialog is up.
        activity = start();
        assertEquals(app.getString(R.string.main_mod_service_not_compatible),
                message(latestDialog()));
        // The warning does not stop the list: three rows are shown.
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void grantRestartsTheActivity() throws Exception {
        HostSetup.start();
        MainActivity activity = start();
        // With no permission granted, the first dialog leads to the request when its button is
        // pressed.
        click(latestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(PERMISSIONS), List.of(request.requestedPermissions));

        // The shadow grants first, so any permission check that follows the callback sees them
        // granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restart is an alarm whose PendingIntent opens MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms)
                .getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void denialShowsWhyAndExits() throws Exception {
        HostSetup.start();
        MainActivity activity = start();
        click(latestDialog());
        activity.onRequestPermissionsResult(PermissionRequester.REQUEST_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog denied = latestDialog();
        assertTrue(message(denied).contains(app.getString(R.string.permission_rationale)));
        // The activity stays open until the rationale dialog's button is pressed.
        assertFalse(activity.isFinishing());
        click(denied);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherSigningCertificateEndsTheProcess() throws Exception {
        HostSetup.installSelf(HostSetup.otherCertificate(), HostSetup.VERSION_CODE);
        HostSetup.installOtherApps();
        HostSetup.loadModule();
        shadowOf(app).grantPermissions(PERMISSIONS);
        start();
        // With another certificate, start() ends by the process being killed, as the shadow
        // records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void highlightedAppLimitShowsItsDialog() throws Exception {
        HostSetup.start();
        shadowOf(app).grantPermissions(PERMISSIONS);
        SharedPreferences.Editor prefs = PrefsStore.getFakeLocationPrefs(app).edit();
        prefs.putString("1E7", "2");
        for (int i = 0; i < 5; i++) {
            // The uids 10200 to 10204 here match the preference keys written on the next line.
            HostSetup.installApp("com.example.app" + i, "Example " + i, 10200 + i, 0);
            prefs.putInt((10200 + i) + "/618", 1);
        }
        prefs.commit();
        MainActivity activity = start();

        TextView highlighted = row(activity, "com.example.app0").findViewById(R.id.item_package_name);
        // com.example.app0 is drawn in the highlight colour.
        assertEquals(app.getColor(R.color.colorHighlightPackageNameText),
                highlighted.getCurrentTextColor());

        // Pressing Maps opens the license-check dialog in place of the per-app screen.
        row(activity, HostSetup.MAPS).performClick();
        assertEquals(app.getString(R.string.main_license_check_title),
                ((TextView) latestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // WeChat with compatibility mode 2 shows its tip instead of the per-app screen
        Dialog license = ShadowDialog.getLatestDialog();
        row(activity, HostSetup.WECHAT).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != license);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
