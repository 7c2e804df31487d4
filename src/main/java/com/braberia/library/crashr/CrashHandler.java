/*
 * Captures uncaught exceptions for the whole process: constructing it through install registers it
 * as both the current thread's handler and the default handler, and keeps the thread's previous
 * handler for forwarding. On a crash it may hand control to a CrashInterceptor, writes a
 * timestamped report with device info to a folder on external storage, launches CrashActivity with
 * the trace and save status, may forward to the previous handler, then exits. The log folder path
 * is rebuilt from storageRoot and folderName on each use, so setFolder affects later saves,
 * launches and cleanups. Setters return this for chaining.
 */
package com.braberia.library.crashr;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.braberia.library.crashr.ui.CrashActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Age cutoff used by clearOldLogs: 7 days is 604,800,000 ms.
     */
    private static final long LOG_RETENTION_MILLIS = TimeUnit.DAYS.toMillis(7);

    /**
     * The stamp has minute resolution, so two crashes in the same minute get the same file name
     * and the later write replaces the earlier file.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT
            = new SimpleDateFormat("yyMMdd_HHmm", Locale.getDefault());

    /**
     * Handler taken from the constructing thread; when it is null nothing is forwarded.
     */
    private volatile Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Set on the first uncaught exception and never reset, so only the first crash in a process is
     * handled.
     */
    private volatile boolean crashing = false;
    private final Context context;

    /**
     * When true, the previous handler is called even after a successful save; only the constructor
     * assigns it, and install passes false.
     */
    private boolean forwardAlways = false;
    private boolean saveToFile = true;

    private String folderName;
    private volatile CrashInterceptor listener;
    /**
     * Formatted as versionName(versionCode), for example "1.2(12)".
     */
    private final String versionInfo;

    /**
     * External storage root, read once at construction; every log path starts here.
     */
    private final String storageRoot;
    private String channel;

    /**
     * Version and storage root are resolved eagerly, and any lookup failure is rethrown as a
     * RuntimeException, so the problem shows up at install time rather than inside the handler.
     */
    private CrashHandler(Context context,
                         boolean forwardAlways,
                         boolean saveToFile,
                         String folderName) {
        this.context = context;
        this.forwardAlways = forwardAlways;
        this.saveToFile = saveToFile;
        // A null or empty name falls back to "crashr", the same rule setFolder uses.
        if (TextUtils.isEmpty(folderName))
            this.folderName = "crashr";
        else
            this.folderName = folderName;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionInfo = pi.versionName + "(" + pi.versionCode + ")";
            this.storageRoot = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // For a thread with no handler of its own, this returns the thread's ThreadGroup, which is
        // then the handler that gets forwarded to.
        final Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        if (this != handler) {
            this.defaultHandler = handler;
            // Registering on the thread and as the default covers the constructing thread and
            // every thread that has no handler of its own.
            Thread.currentThread().setUncaughtExceptionHandler(this);
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Defaults: forwarding is not forced, saving is on, and the folder name is the default one.
     */
    public static CrashHandler install(Application application) {
        return new CrashHandler(application, false, true, null);
    }

    /**
     * The device block and a dashed separator come first only when requested; the full stack
     * trace, including causes, is then printed into a StringWriter and appended.
     */
    private String buildReport(Throwable e, boolean withDeviceInfo) {
        StringBuilder sb = new StringBuilder();

        if (withDeviceInfo) {
            appendDeviceInfo(sb);
            sb.append("---------------------\n\n");
        }

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        printWriter.close();
        return sb.append(result.toString()).toString();

    }

    /**
     * Appends to the given builder, or to a new one when given null, and returns it. The Channel
     * and App Version lines appear only when non-empty, and Date is the time of the call, so the
     * activity's copy and the file's copy can differ.
     */
    private StringBuilder appendDeviceInfo(StringBuilder sb) {
        if (sb == null)
            sb = new StringBuilder();

        sb.append("Hardware: ").append(Build.HARDWARE)
                .append(", ").append(Build.PRODUCT).append("\n");
        sb.append("Device: ").append(Build.MANUFACTURER)
                .append(", ").append(Build.BRAND)
                .append(", ").append(Build.MODEL).append("\n");
        sb.append("ROM: ").append(Build.DISPLAY).append("\n");
        sb.append("Android Version: ").append("SDK: ").append(Build.VERSION.RELEASE)
                .append(" (").append("sdk:").append(Build.VERSION.SDK_INT).append(")").append("\n");
        sb.append("\n");
        sb.append("Locale: ").append(Locale.getDefault().toString()).append("\n");
        sb.append("Date: ").append(new Date().toString()).append("\n");
        if (!TextUtils.isEmpty(channel))
            sb.append("Channel: ").append(channel).append("\n");
        if (!TextUtils.isEmpty(versionInfo))
            sb.append("App Version: ").append(versionInfo).append("\n");

        return sb;
    }

    /**
     * @return True if the error information has been written to the file.
     */
    private boolean handleException(Throwable e) {
        // The activity is launched whether or not the save succeeded, and it receives the result
        // so it can show it.
        boolean saved = saveLogFile(e);
        startCrashActivity(e, saved);
        return saved;
    }

    /**
     * Slashes are removed from the folder name so it stays one directory under storageRoot; for
     * example, "my/logs " becomes storageRoot + "/mylogs/".
     */
    private String getLogDir() {
        return storageRoot + "/"
                + this.folderName.replace("/", "").trim()
                + "/";
    }

    private void startCrashActivity(Throwable e, boolean saved) {
        final String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        final Intent intent = new Intent(context, CrashActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context such as the
        // Application that install receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // CrashActivity reads these keys back: "a" is the app name, "c" the device info, "b" the
        // trace without device info, "e" the saved flag and "d" the log directory.
        bundle.putString("a", appName);
        bundle.putString("c", appendDeviceInfo(null).toString());
        bundle.putString("b", buildReport(e, false));
        bundle.putBoolean("e", saved);
        bundle.putString("d", getLogDir());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Returns false without writing when saving is off, when the write-storage permission is
     * missing on Android M or later, or when the directory cannot be created or the file cannot be
     * opened.
     */
    private boolean saveLogFile(Throwable e) {
        if (!saveToFile)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        final String timestamp = FILE_NAME_FORMAT.format(new Date());
        // The name has the form Crash_ followed by a six-digit date, an underscore, a four-digit
        // time and .log.
        final String fileName = "Crash_" + timestamp + ".log";
        final String logDir = getLogDir();
        final String fullPath = logDir + fileName;

        File logFile;
        PrintWriter pw = null;
        try {
            File dir = new File(logDir);
            // An existing directory is reused; mkdirs also creates any missing parent directories.
            if (!dir.exists() && !dir.mkdirs())
                return false;
            logFile = new File(fullPath);
            pw = new PrintWriter(logFile);
            pw.write(buildReport(e, true));
            pw.close();
            return true;
        } catch (FileNotFoundException ex) {
            return false;
        }
    }

    private void killProcess() {
        // Ends the whole process right after the activity launch has been requested.
        System.exit(0);
    }

    /**
     * Takes effect on later saves, launches and cleanups, because the log path is rebuilt each
     * time.
     */
    public CrashHandler setFolder(String folder) {
        if (TextUtils.isEmpty(folder))
            this.folderName = "crashr";
        else
            this.folderName = folder;
        return this;
    }

    /**
     * Deletes the logs older than 7 days.
     */
    public void clearOldLogs() {
        deleteLogsOlderThan(LOG_RETENTION_MILLIS);
    }

    /**
     * Files are chosen by last-modified age at call time: with 7 days, a file modified 8 days ago
     * is deleted and one from 6 days ago is kept. A missing directory makes listFiles return null,
     * and then nothing happens. Errors are logged at verbose level and not rethrown.
     */
    public void deleteLogsOlderThan(final long maxAgeMillis) {
        final File dir = new File(getLogDir());
        try {
            final long now = System.currentTimeMillis();
            final File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    File file = new File(dir, name);
                    return now - file.lastModified() > maxAgeMillis;
                }
            });
            if (files != null) {
                for (File file : files) {
                    FileUtils.delete(file);
                }
            }
        } catch (Exception e) {
            Log.v("Crashr", "exception occurs when deleting outdated logs", e);
        }
    }

    /**
     * An empty value clears the channel, which drops the Channel line from reports.
     */
    public CrashHandler setChannel(String channel) {
        if (TextUtils.isEmpty(channel))
            this.channel = null;
        else
            this.channel = channel;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (crashing) {
            // Ignore follow-up crashes while one is being handled.
            return;
        }
        crashing = true;

        boolean intercepted = false;
        // The listener is read once into a local, so both callbacks go to the same instance.
        final CrashInterceptor listener = this.listener;
        if (listener != null)
            intercepted = listener.interceptCrash(thread, ex);

        // When interceptCrash returns true, nothing else happens: no file, no activity, no
        // forwarding and no exit.
        if (!intercepted) {
            boolean saved = handleException(ex);

            boolean handledByListener = false;
            if (listener != null)
                handledByListener = listener.interceptSave(thread, ex);

            // Forwarding happens only if interceptSave declined and either forwardAlways is set or
            // the save failed; with the defaults and a successful save, the previous handler is
            // skipped.
            if (!handledByListener && (forwardAlways || !saved) && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
            // Still reached after forwarding, in case the previous handler returns.
            killProcess();
        }
    }

    /**
     * interceptCrash runs before any handling and can take over completely; interceptSave runs
     * after the file and activity step, and returning true there suppresses forwarding.
     */
    public interface CrashInterceptor {
        boolean interceptCrash(Thread thread, Throwable exception);

        boolean interceptSave(Thread thread, Throwable exception);
    }
}
