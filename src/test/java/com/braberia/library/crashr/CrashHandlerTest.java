/*
 * Drives the crash handler with a thrown exception and checks what it leaves behind: a log file
 * under external storage, a started CrashActivity showing the trace and the save status, and, in
 * the second case, the exception passed on to the thread's earlier handler. The handler ends the
 * process through System.exit. For that reason trapExit installs, before each test, a security
 * manager whose checkExit throws ExitTrap, and releaseExit puts back the manager that was there
 * before. Each call to the handler is wrapped in a catch for that trap.
 */
package com.braberia.library.crashr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.braberia.library.crashr.ui.CrashActivity;
import com.braberia.xposed.fakelocation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /** The handler ends the process with System.exit; the test turns that into an exception. */
    private static class ExitTrap extends SecurityException {
    }

    /**
     * The manager in place before the test, restored after it; it is null when none had been set.
     */
    private SecurityManager previous;

    @Before
    @SuppressWarnings("removal")
    public void trapExit() {
        previous = System.getSecurityManager();
        // checkPermission is overridden to do nothing, so that installing this manager restricts
        // nothing except exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown instead of exiting, so it unwinds out of uncaughtException into the
                // test's catch block, and whatever the handler would do after its exit call is
                // skipped.
                throw new ExitTrap();
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void releaseExit() {
        System.setSecurityManager(previous);
    }

    @Test
    public void uncaughtExceptionSavesLogAndShowsCrashActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that the log can be written; the second test leaves this out and expects no
        // crashr directory.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installed by the application when it was created.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The test uses the handler the application already set as the default, not one it builds
        // itself.
        assertTrue(handler instanceof CrashHandler);

        try {
            // The handler is called directly on the test thread instead of being reached by
            // throwing, so the test keeps control once the trap fires.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (ExitTrap expected) {
            // the process would end here
        }

        // listFiles returns null when the directory was never created, so a missing log fails here
        // with a NullPointerException rather than at the assertion.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "crashr").listFiles();
        assertEquals(1, logs.length);
        // Crash_, then six digits, an underscore, four digits and .log.
        assertTrue(logs[0].getName().matches("Crash_\\d{6}_\\d{4}\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("App Version: "));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));

        // The crash screen is not run on its own; the intent the handler started is taken from the
        // shadow and used to build the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        CrashActivity activity = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        TextView trace = activity.findViewById(R.id.trace);
        // The trace view begins with the exception's toString, the same line the log contains.
        assertTrue(trace.getText().toString().startsWith("java.lang.IllegalStateException: boom"));
        TextView status = activity.findViewById(R.id.save_status);
        // The saved message is formatted with the log's directory plus a trailing slash.
        assertEquals(activity.getString(R.string.app_crash_log_saved, logs[0].getParent() + "/"),
                status.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.message)).getText().toString()
                .contains(activity.getString(R.string.app_name)));
        // btn1 finishes the crash screen.
        activity.findViewById(R.id.btn1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheLogIsNotSavedAndTheCrashIsForwarded() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler previousDefault = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] forwarded = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> forwarded[0] = e);
        // Installed over that handler, as the application does at its start.
        CrashHandler handler = CrashHandler.install(app);
        IllegalStateException boom = new IllegalStateException("boom");
        try {
            handler.uncaughtException(Thread.currentThread(), boom);
        } catch (ExitTrap expected) {
            // the process would end here
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
            Thread.setDefaultUncaughtExceptionHandler(previousDefault);
        }

        assertSame(boom, forwarded[0]);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "crashr").exists());
        Intent intent = shadowOf(app).getNextStartedActivity();
        CrashActivity activity = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.app_crash_log_not_saved),
                ((TextView) activity.findViewById(R.id.save_status)).getText().toString());
    }
}
