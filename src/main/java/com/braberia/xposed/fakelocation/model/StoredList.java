package com.braberia.xposed.fakelocation.model;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that a store keeps newest first as a JSON array in the app's private files folder. It is
 * loaded on first access; release saves it when changed and frees it. The stores are started
 * without a Context (RecentStore.INSTANCE.init()), so the running application is asked for it.
 * Callers that change the list lock this object.
 */
abstract class StoredList<T> {
    private static final String TAG = "StoredList";

    private final String fileName;
    private List<T> items = null;
    private volatile boolean dirty = false;

    StoredList(String fileName) {
        this.fileName = fileName;
    }

    abstract JSONObject toJson(T item) throws JSONException;

    abstract T fromJson(JSONObject o) throws JSONException;

    /** The list itself (not a copy); a missing or damaged file gives an empty list. */
    synchronized List<T> items() {
        if (items == null) {
            items = read();
            dirty = false;
        }
        return items;
    }

    /** Tells that the list or one of its entries was changed in place. */
    void markDirty() {
        dirty = true;
    }

    /** Saves the list if it changed and frees it; the next access loads it again. */
    synchronized void release() {
        if (items != null && dirty && write(items)) {
            dirty = false;
        }
        if (!dirty) {
            items = null;
        }
    }

    private List<T> read() {
        List<T> list = new ArrayList<>();
        AtomicFile file = file();
        if (file == null || !file.getBaseFile().exists()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(new String(file.readFully(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + fileName, e);
            list.clear();
        }
        return list;
    }

    /** Replaces the file's content as a whole; false when it could not be written. */
    private boolean write(List<T> list) {
        AtomicFile file = file();
        if (file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            JSONArray array = new JSONArray();
            for (T item : list) {
                array.put(toJson(item));
            }
            out = file.startWrite();
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            file.finishWrite(out);
            return true;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot write " + fileName, e);
            if (out != null) {
                file.failWrite(out);
            }
            return false;
        }
    }

    private AtomicFile file() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return context == null ? null : new AtomicFile(new File(context.getFilesDir(), fileName));
        } catch (Exception e) {
            Log.w(TAG, "no application context", e);
            return null;
        }
    }
}
