package com.braberia.xposed.fakelocation.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The positions recently picked on the map, newest first, kept in the app's private files. init
 * loads them, release saves them when changed; until init the first access loads them.
 */
public enum LocationRecentStore {
    INSTANCE;

    private final StoredList<LocationRecent> list =
            new StoredList<LocationRecent>("location_recent.json") {
                @Override
                JSONObject toJson(LocationRecent recent) throws JSONException {
                    // Coordinates as raw long bits, so they round-trip without loss.
                    return new JSONObject()
                            .put("lat", Double.doubleToLongBits(recent.lat))
                            .put("lng", Double.doubleToLongBits(recent.lng))
                            .put("name", recent.name == null ? "" : recent.name);
                }

                @Override
                LocationRecent fromJson(JSONObject o) throws JSONException {
                    LocationRecent recent = new LocationRecent();
                    recent.lat = Double.longBitsToDouble(o.getLong("lat"));
                    recent.lng = Double.longBitsToDouble(o.getLong("lng"));
                    recent.name = o.optString("name", "");
                    return recent;
                }
            };

    public void init() {
        list.items();
    }

    /** Saves the list if it changed and frees it; the next access loads it again. */
    public void release() {
        list.release();
    }

    /** The store's own list (not a copy), newest first. */
    public List<LocationRecent> getRecent() {
        return list.items();
    }

    public void addRecent(LocationRecent recent) {
        synchronized (list) {
            list.items().remove(recent);
            list.items().add(0, recent);
            list.markDirty();
        }
    }

    public void removeRecent(LocationRecent recent) {
        synchronized (list) {
            if (list.items().remove(recent)) {
                list.markDirty();
            }
        }
    }

    /** Tells the store that an entry of its list was changed in place (e.g. its name). */
    public void markDirty() {
        list.markDirty();
    }
}
