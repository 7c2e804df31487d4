package com.braberia.xposed.fakelocation;

import android.app.Application;

import com.braberia.library.crashr.CrashHandler;

/**
 * The application named in the manifest: installs CrashHandler so an uncaught exception saves its
 * log and shows CrashActivity.
 */
public class FakeLocationApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.install(this);
    }
}
