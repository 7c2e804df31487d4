package com.braberia.xposed.fakelocation.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The positions recently picked on the map, newest first, kept in the app's private files. init
 * loads them, release saves them when changed; until init the first access loads them.
 */
public enum LocationRecentStore {
    INSTANCE;

    private static final String FILE_NAME = "location_recent.json";

    private List<LocationRecent> recents = null;
    private volatile boolean dirty = false;

    public synchronized void init() {
        ensureLoaded();
    }

    /** Saves the list if it changed and frees it; the next access loads it again. */
    public synchronized void release() {
        if (recents != null && dirty) {
            if (PrivateStorage.write(FILE_NAME, toJson(recents))) {
                dirty = false;
            }
        }
        if (!dirty) {
            recents = null;
        }
    }

    /** The store's own list (not a copy), newest first. */
    public synchronized List<LocationRecent> getRecent() {
        ensureLoaded();
        return recents;
    }

    public synchronized void addRecent(LocationRecent recent) {
        ensureLoaded();
        recents.remove(recent);
        recents.add(0, recent);
        dirty = true;
    }

    public synchronized void removeRecent(LocationRecent recent) {
        ensureLoaded();
        if (recents.remove(recent)) {
            dirty = true;
        }
    }

    /** Tells the store that an entry of its list was changed in place (e.g. its name). */
    public void markDirty() {
        dirty = true;
    }

    private void ensureLoaded() {
        if (recents == null) {
            recents = fromJson(PrivateStorage.read(FILE_NAME));
            dirty = false;
        }
    }

    private static String toJson(List<LocationRecent> list) {
        JSONArray array = new JSONArray();
        try {
            for (LocationRecent recent : list) {
                JSONObject o = new JSONObject();
                o.put("lat", Double.doubleToLongBits(recent.lat));
                o.put("lng", Double.doubleToLongBits(recent.lng));
                o.put("name", recent.name == null ? "" : recent.name);
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /** A missing or damaged file gives an empty list. */
    private static List<LocationRecent> fromJson(String text) {
        List<LocationRecent> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                LocationRecent recent = new LocationRecent();
                recent.lat = Double.longBitsToDouble(o.getLong("lat"));
                recent.lng = Double.longBitsToDouble(o.getLong("lng"));
                recent.name = o.optString("name", "");
                list.add(recent);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
