package com.braberia.xposed.fakelocation.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The recently used per-app settings, newest first, kept in the app's private files. init loads
 * them, release saves them when changed; until init the first access loads them.
 * An added entry whose settings match a stored one (Recent.matches) joins it: the stored entry is
 * dropped and its packages are appended to the new entry's packages, comma-separated.
 */
public enum RecentStore {
    INSTANCE;

    private final StoredList<Recent> list = new StoredList<Recent>("recent.json") {
        @Override
        JSONObject toJson(Recent recent) throws JSONException {
            // Coordinates as raw long bits, so they round-trip without loss.
            return new JSONObject()
                    .put("type", recent.type)
                    .put("latitude", Double.doubleToLongBits(recent.latitude))
                    .put("longitude", Double.doubleToLongBits(recent.longitude))
                    .put("cellType", recent.cellType)
                    .put("mcc", recent.mcc)
                    .put("mnc", recent.mnc)
                    .put("lac", recent.lac)
                    .put("cid", recent.cid)
                    .put("datetime", recent.datetime)
                    .put("address", recent.appName == null ? "" : recent.appName)
                    .put("label", recent.packages == null ? "" : recent.packages);
        }

        @Override
        Recent fromJson(JSONObject o) throws JSONException {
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
            recent.appName = o.optString("address", "");
            recent.packages = o.optString("label", "");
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
    public List<Recent> getRecent() {
        return list.items();
    }

    public void addRecent(Recent recent) {
        synchronized (list) {
            List<Recent> recents = list.items();
            for (int i = recents.size() - 1; i >= 0; i--) {
                Recent stored = recents.get(i);
                if (stored == recent) {
                    recents.remove(i);
                } else if (stored.matches(recent)) {
                    recents.remove(i);
                    recent.packages = joinPackages(recent.packages, stored.packages);
                }
            }
            recents.add(0, recent);
            list.markDirty();
        }
    }

    public void removeRecent(Recent recent) {
        synchronized (list) {
            if (list.items().remove(recent)) {
                list.markDirty();
            }
        }
    }

    /** Tells the store that an entry of its list was changed in place. */
    public void markDirty() {
        list.markDirty();
    }

    /** first's packages, then those of rest that first lacks, comma-separated. */
    private static String joinPackages(String first, String rest) {
        Set<String> packages = new LinkedHashSet<>();
        for (String packageList : new String[]{first, rest}) {
            if (packageList != null) {
                for (String pkg : packageList.split(",")) {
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
}
