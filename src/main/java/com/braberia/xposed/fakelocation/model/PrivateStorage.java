package com.braberia.xposed.fakelocation.model;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the stores' files in the app's private files folder. The stores are started
 * without a Context (RecentStore.INSTANCE.init()), so the running application is asked for it.
 */
final class PrivateStorage {
    private static final String TAG = "PrivateStorage";

    private PrivateStorage() {
    }

    /** The application of this process, or null when there is none yet. */
    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            Log.w(TAG, "no application context", e);
            return null;
        }
    }

    private static AtomicFile file(String name) {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        return new AtomicFile(new File(context.getFilesDir(), name));
    }

    /** The file's text, or null when it is missing or unreadable. */
    static String read(String name) {
        AtomicFile file = file(name);
        if (file == null || !file.getBaseFile().exists()) {
            return null;
        }
        try {
            return new String(file.readFully(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + name, e);
            return null;
        }
    }

    /** Replaces the file's content as a whole; false when it could not be written. */
    static boolean write(String name, String text) {
        AtomicFile file = file(name);
        if (file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = file.startWrite();
            out.write(text.getBytes(StandardCharsets.UTF_8));
            file.finishWrite(out);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + name, e);
            if (out != null) {
                file.failWrite(out);
            }
            return false;
        }
    }
}
