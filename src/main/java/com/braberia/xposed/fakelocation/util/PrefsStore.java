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

    public static boolean isConfigured(SharedPreferences prefs) {
        return prefs.getInt("AAF", -1) != -1;
    }

    public static boolean is3A4Enabled(SharedPreferences prefs) {
        return prefs.getBoolean("3A4", false);
    }

    public static boolean isPrefFlagSet(SharedPreferences prefs, int flag) {
        return prefs.getInt(flag + "/618", 0) != 0;
    }

    public static boolean isDddEnabled(SharedPreferences prefs) {
        return prefs.getBoolean("DDD", false);
    }

    public static boolean isOptionEnabled(SharedPreferences prefs, int optionId) {
        return prefs.getBoolean(optionId + "/8AC", false);
    }

    public static boolean isAafEqual(SharedPreferences prefs, int value) {
        return prefs.getInt("AAF", -1) == value;
    }
}
