/*
 * Saves one Recent record to the template preferences and reads it back, with coordinates and cell
 * data kept in separate key groups that the type bit set switches on. SharedPreferences cannot
 * hold doubles, so latitude and longitude are stored as their raw long bits, which round-trip
 * exactly.
 */
package com.braberia.xposed.fakelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.braberia.xposed.fakelocation.model.Recent;

public class RecentStore {
    /**
     * These are the fallback bits for an absent coordinate key, and they decode to -1.0.
     */
    private static final long defaultLatitudeBits = Double.doubleToLongBits(-1.0);
    private static final long defaultLongitudeBits = Double.doubleToLongBits(-1.0);

    // recent.type is a bit set: 1 = coordinates, 2 = cell info
    public static void saveRecent(Context ctx, Recent recent) {
        SharedPreferences prefs = PrefsStore.getTemplatePrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("84E7E9D1", recent.type);
        // A type of 0 stores only the type and leaves any earlier coordinate or cell keys in the
        // file. loadRecent ignores those keys because it also stops at type 0.
        if (recent.type == 0) {
            editor.apply();
            return;
        }

        // Following the bit layout above, type 3 writes both groups, and each group is committed
        // by its own apply.
        if (BitFlags.hasFlag(recent.type, 1)) {
            editor.putLong("9A1976E5", Double.doubleToLongBits(recent.latitude));
            editor.putLong("C62D03B0", Double.doubleToLongBits(recent.longitude));
            editor.apply();
        }
        if (BitFlags.hasFlag(recent.type, 2)) {
            editor.putInt("FF23A6D3", recent.cellType);
            editor.putInt("D4ABDCFC", recent.mcc);
            editor.putInt("F308A9E1", recent.mnc);
            editor.putInt("5C99F65D", recent.lac);
            editor.putInt("A6A937C2", recent.cid);
            editor.apply();
        }
    }

    public static Recent loadRecent(Context ctx) {
        SharedPreferences prefs = PrefsStore.getTemplatePrefs(ctx);
        // Fields whose group is not flagged keep the values from createDefault.
        Recent recent = Recent.createDefault();

        recent.type = prefs.getInt("84E7E9D1", 0);
        if (recent.type == 0) {
            return recent;
        }

        if (BitFlags.hasFlag(recent.type, 1)) {
            recent.latitude = Double.longBitsToDouble(prefs.getLong("9A1976E5", defaultLatitudeBits));
            recent.longitude = Double.longBitsToDouble(prefs.getLong("C62D03B0", defaultLongitudeBits));
        }
        if (BitFlags.hasFlag(recent.type, 2)) {
            // An absent cell key reads as -1.
            recent.cellType = prefs.getInt("FF23A6D3", -1);
            recent.mcc = prefs.getInt("D4ABDCFC", -1);
            recent.mnc = prefs.getInt("F308A9E1", -1);
            recent.lac = prefs.getInt("5C99F65D", -1);
            recent.cid = prefs.getInt("A6A937C2", -1);
        }

        return recent;
    }
}
