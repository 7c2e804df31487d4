package com.braberia.xposed.fakelocation.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The recently used per-app settings, newest first, kept in the app's private files. init loads
 * them, release saves them when changed; until init the first access loads them.
 * An added entry whose settings match a stored one (Recent.matches) joins it: the stored entry is
 * dropped and its packages are appended to the new entry's label, comma-separated.
 */
public enum RecentStore {
    INSTANCE;

    private static final String FILE_NAME = "recent.json";

    private List<Recent> recents = null;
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
    public synchronized List<Recent> getRecent() {
        ensureLoaded();
        return recents;
    }

    public synchronized void addRecent(Recent recent) {
        ensureLoaded();
        for (int i = recents.size() - 1; i >= 0; i--) {
            Recent stored = recents.get(i);
            if (stored == recent) {
                recents.remove(i);
            } else if (stored.matches(recent)) {
                recents.remove(i);
                recent.label = joinLabels(recent.label, stored.label);
            }
        }
        recents.add(0, recent);
        dirty = true;
    }

    public synchronized void removeRecent(Recent recent) {
        ensureLoaded();
        if (recents.remove(recent)) {
            dirty = true;
        }
    }

    /** Tells the store that an entry of its list was changed in place. */
    public void markDirty() {
        dirty = true;
    }

    private void ensureLoaded() {
        if (recents == null) {
            recents = fromJson(PrivateStorage.read(FILE_NAME));
            dirty = false;
        }
    }

    /** first's packages, then those of rest that first lacks, comma-separated. */
    private static String joinLabels(String first, String rest) {
        Set<String> packages = new LinkedHashSet<>();
        for (String label : new String[]{first, rest}) {
            if (label != null) {
                for (String pkg : label.split(",")) {
                    if (!pkg.trim().isEmpty()) {
                        packages.add(pkg.trim());
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String pkg : packages) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(pkg);
        }
        return sb.toString();
    }

    private static String toJson(List<Recent> list) {
        JSONArray array = new JSONArray();
        try {
            for (Recent recent : list) {
                JSONObject o = new JSONObject();
                o.put("type", recent.type);
                // Coordinates as raw long bits, so they round-trip without loss.
                o.put("latitude", Double.doubleToLongBits(recent.latitude));
                o.put("longitude", Double.doubleToLongBits(recent.longitude));
                o.put("cellType", recent.cellType);
                o.put("mcc", recent.mcc);
                o.put("mnc", recent.mnc);
                o.put("lac", recent.lac);
                o.put("cid", recent.cid);
                o.put("datetime", recent.datetime);
                o.put("address", recent.address == null ? "" : recent.address);
                o.put("label", recent.label == null ? "" : recent.label);
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /** A missing or damaged file gives an empty list. */
    private static List<Recent> fromJson(String text) {
        List<Recent> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Recent recent = new Recent();
                recent.type = o.getInt("type");
                recent.latitude = Double.longBitsToDouble(o.getLong("latitude"));
                recent.longitude = Double.longBitsToDouble(o.getLong("longitude"));
                recent.cellType = o.getInt("cellType");
                recent.mcc = o.getInt("mcc");
                recent.mnc = o.getInt("mnc");
                recent.lac = o.getInt("lac");
                recent.cid = o.getInt("cid");
                recent.datetime = o.getLong("datetime");
                recent.address = o.optString("address", "");
                recent.label = o.optString("label", "");
                list.add(recent);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
