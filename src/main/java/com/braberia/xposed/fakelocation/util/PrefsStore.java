/*
 * Opens the app's named SharedPreferences files and reads single settings from them by fixed keys,
 * each with a default for an absent key. The fake-location file is opened world-readable so other
 * apps' processes can read it; the tips and template files are private.
 */
package com.braberia.xposed.fakelocation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @SuppressLint("WorldReadableFiles")
    public static SharedPreferences getFakeLocationPrefs(Context context) {
        return context.getSharedPreferences("FakeLocationPrefV2"
                , Context.MODE_WORLD_READABLE);
    }

    public static SharedPreferences getTipsPrefs(Context context) {
        return context.getSharedPreferences("TipsPref", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getTemplatePrefs(Context context) {
        return context.getSharedPreferences("TemplatePref", Context.MODE_PRIVATE);
    }

    public static boolean hasConnectedApp(SharedPreferences prefs) {
        // -1 marks that no app is stored, so an absent key means none.
        return prefs.getInt("AAF", -1) != -1;
    }

    public static boolean isSortByStatus(SharedPreferences prefs) {
        return prefs.getBoolean("3A4", false);
    }

    public static boolean isPrefFlagSet(SharedPreferences prefs, int flag) {
        // The key is the flag number followed by "/618", so flag 3 reads "3/618"; any nonzero
        // stored value counts as set.
        return prefs.getInt(flag + "/618", 0) != 0;
    }

    public static boolean isShowSystemApps(SharedPreferences prefs) {
        return prefs.getBoolean("DDD", false);
    }

    public static boolean isHiddenFromApp(SharedPreferences prefs, int uid) {
        // Each uid has its own entry, so uid 10057 reads "10057/8AC"; an absent entry means not
        // hidden.
        return prefs.getBoolean(uid + "/8AC", false);
    }

    public static boolean isConnectedApp(SharedPreferences prefs, int uid) {
        // A uid of -1 matches when nothing is stored, because -1 is also the default.
        return prefs.getInt("AAF", -1) == uid;
    }
}
