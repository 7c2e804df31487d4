/*
 * Exercises AppInfoHelper against a Robolectric package manager and activity manager.
 * getInstalledApps gives one map per app, with keys "pkg", "app", "uid" and "icon". The first test
 * lists the apps twice, with (false, false) and then with (true, true) after storing a setting;
 * the second listing also holds the system app and puts the app with the setting first. The second
 * test covers the service check, the process exit and one hidden text entry.
 */
package com.braberia.xposed.fakelocation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

import com.braberia.xposed.fakelocation.HostSetup;
import com.braberia.xposed.fakelocation.encoded.TextCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppInfoHelperTest {

    /**
     * Keeps the list order and drops HostSetup.SELF, so each expected list names only the other
     * packages and their order can be compared exactly.
     */
    private static List<String> packages(List<Map<String, Object>> apps) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> app : apps) {
            String pkg = (String) app.get("pkg");
            if (!pkg.equals(HostSetup.SELF)) {
                list.add(pkg);
            }
        }
        return list;
    }

    @Test
    public void installedAppsLeaveOutSystemAppsAndSortConfiguredFirst() {
        Context context = RuntimeEnvironment.getApplication();
        HostSetup.installOtherApps();

        List<Map<String, Object>> apps = AppInfoHelper.getInstalledApps(context, false, false);
        // By name: "Amap" before "WeChat"; the system app "Settings" is left out
        assertEquals(Arrays.asList(HostSetup.MAPS, HostSetup.WECHAT), packages(apps));
        Map<String, Object> amap = null;
        for (Map<String, Object> app : apps) {
            if (app.get("pkg").equals(HostSetup.MAPS)) {
                amap = app;
            }
        }
        assertEquals("Amap", amap.get("app"));
        // The uid is compared with an autoboxed Integer, so the map must store an Integer; a Long
        // holding 10102 would not be equal.
        assertEquals(10102, amap.get("uid"));
        assertTrue(amap.get("icon") instanceof Bitmap);

        // WeChat has settings (a non-zero flag set under its uid), so sorting by status lifts it
        PrefsStore.getFakeLocationPrefs(context).edit().putInt("10101/618", 1).commit();
        // With both flags true, the system app is listed as well, and the app that has a stored
        // setting moves ahead of the name order used in the first listing.
        assertEquals(Arrays.asList(HostSetup.WECHAT, HostSetup.MAPS, HostSetup.SYSTEM_SETTINGS),
                packages(AppInfoHelper.getInstalledApps(context, true, true)));
    }

    @Test
    public void processServiceAndHiddenStrings() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(AppInfoHelper.isFxServiceRunning(context));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context,
                "com.braberia.xposed.fakelocation.service.core.FxService");
        // The check goes through the running-services list. It is false while the shadow reports
        // no services, and true once an entry's component carries the FxService class name in this
        // app's package.
        shadowOf(am).setServices(Collections.singletonList(info));
        assertTrue(AppInfoHelper.isFxServiceRunning(context));

        AppInfoHelper.exitProcess();
        // ShadowProcess records the kill of the test's own pid rather than ending the test run, so
        // the process-exit call can be asserted on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Hidden strings are never decoded
        assertEquals("", TextCatalog.TextEntry01.decode());
    }
}
