/*
 * Runs the floating-pad service with its state set in two preference stores. One holds the int
 * 10101 and two doubles, stored as raw long bits under keys prefixed with that number, which
 * distanceFromStart reads as latitude and longitude. The other holds the speed, update interval
 * and switch-back interval. Commands reach the service as start intents on one instance. Results
 * are read from the window manager shadow, the service shadow and the stored coordinates. Time
 * advances only through idle on the paused main looper, so steps and folding follow idle calls
 * exactly rather than wall time.
 */
package com.braberia.xposed.fakelocation.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FxServiceTest {
    /**
     * Each coordinate key is this number, a slash and a suffix.
     */
    private static final int UID = 10101;
    private SharedPreferences store;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        store = PrefsStore.getFakeLocationPrefs(app);
        // SharedPreferences has no double type, so coordinates go through doubleToLongBits and
        // putLong; distanceFromStart reverses this with longBitsToDouble.
        store.edit().putInt("AAF", UID)
                .putLong(UID + "/761", Double.doubleToLongBits(30.0))
                .putLong(UID + "/F7D", Double.doubleToLongBits(120.0)).commit();
        // 36 km/h is 10 m/s: 10 m per step of one second.
        PrefsStore.getDefaultPrefs(app).edit().putString("pref_fv_speed", "36")
                .putString("pref_fv_update_interval", "1000")
                .putString("pref_fv_switch_back_interval", "5000").commit();
    }

    @Test
    public void toggleShowsPadWhoseHoldWalksTheConnectedAppAndStopEnds() {
        ShadowSettings.setCanDrawOverlays(true);
        // Only create runs here; each command below is a separate startCommand on the same
        // instance, with rising start ids.
        ServiceController<FxService> controller = Robolectric.buildService(FxService.class).create();
        FxService service = controller.get();
        controller.withIntent(new Intent().putExtra("B5A81362", true)).startCommand(0, 1);
        // With overlay permission, this intent adds one window, the pad.
        assertEquals(1, windows(service).size());
        View pad = windows(service).get(0);

        // Held north for one update interval: a step on the press and one after the interval.
        View north = pad.findViewById(R.id.fx_north);
        touch(north, MotionEvent.ACTION_DOWN);
        // The press itself moves one step, 10 m, before any time passes.
        assertEquals(10.0, distanceFromStart(), 0.1);
        idle(1000);
        touch(north, MotionEvent.ACTION_UP);
        // After the release, a further interval passes with no extra step, so the total stays at
        // two steps, 20 m.
        idle(1000);
        assertEquals(20.0, distanceFromStart(), 0.2);
        // Moving north changes only latitude; the longitude is still exactly 120.0.
        assertEquals(120.0, Double.longBitsToDouble(store.getLong(UID + "/F7D", 0)), 0.0);

        // Unpressed for the switch-back interval, the pad folds to its handle; a tap reopens it.
        idle(3999);
        assertEquals(View.VISIBLE, pad.findViewById(R.id.fx_panel).getVisibility());
        idle(1);
        assertEquals(View.GONE, pad.findViewById(R.id.fx_panel).getVisibility());
        pad.findViewById(R.id.fx_handle).performClick();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.fx_panel).getVisibility());

        // Disconnected (uid -1), a press moves nothing.
        controller.withIntent(new Intent().putExtra("AAE36165", true).putExtra("B73B9178", true)
                .putExtra("9E7CE7A9", -1)).startCommand(0, 2);
        // A full press and release on east while the stored uid is -1; the distance must stay at
        // 20 m.
        touch(pad.findViewById(R.id.fx_east), MotionEvent.ACTION_DOWN);
        touch(pad.findViewById(R.id.fx_east), MotionEvent.ACTION_UP);
        assertEquals(20.0, distanceFromStart(), 0.2);

        // Foreground on shows the notification, off takes it down.
        controller.withIntent(new Intent().putExtra("AAE36165", true).putExtra("ECA232D1", true)
                .putExtra("AA6C9860", true)).startCommand(0, 3);
        // The shadow records the notification passed when the service went to the foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        controller.withIntent(new Intent().putExtra("AAE36165", true).putExtra("ECA232D1", true)
                .putExtra("AA6C9860", false)).startCommand(0, 4);
        assertTrue(shadowOf(service).isForegroundStopped());

        // The same extra sent again removes the pad, and a third time brings it back.
        controller.withIntent(new Intent().putExtra("B5A81362", true)).startCommand(0, 5);
        assertTrue(windows(service).isEmpty());
        controller.withIntent(new Intent().putExtra("B5A81362", true)).startCommand(0, 6);
        assertEquals(1, windows(service).size());
        // This command makes the service stop itself; destroy then has to remove the pad window.
        controller.withIntent(new Intent().putExtra("490B596A", true)).startCommand(0, 7);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(windows(service).isEmpty());
    }

    @Test
    public void withoutOverlayPermissionNoWindowIsAdded() {
        ShadowSettings.setCanDrawOverlays(false);
        // The intent is given to buildService, so startCommand delivers it in the same chain as
        // create.
        ServiceController<FxService> controller = Robolectric.buildService(FxService.class,
                new Intent().putExtra("B5A81362", true)).create().startCommand(0, 1);
        assertTrue(windows(controller.get()).isEmpty());
        // Without the permission, the service neither adds a window nor stops itself.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }

    /**
     * Reads the views the shadow window manager holds for this context; it is public and static.
     */
    public static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is at view-local (1, 1) with down time and event time both set to the current
        // uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    static void idle(long millis) {
        // idleFor advances the looper's clock by the given span and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private double distanceFromStart() {
        float[] result = new float[1];
        // The distance in metres from the start at (30, 120) to the stored point, written into
        // result[0].
        Location.distanceBetween(30.0, 120.0,
                Double.longBitsToDouble(store.getLong(UID + "/761", 0)),
                Double.longBitsToDouble(store.getLong(UID + "/F7D", 0)), result);
        return result[0];
    }
}
