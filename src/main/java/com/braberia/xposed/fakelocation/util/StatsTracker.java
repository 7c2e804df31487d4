/*
 * Forwards resume, pause, page start and end, custom events and channel setup to the StatService
 * analytics SDK, but only while the shared static enabled flag is true.
 */
package com.braberia.xposed.fakelocation.util;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class StatsTracker {
    /**
     * The flag is read at every call, and any code can change it. Clearing it between a start call
     * and its matching end call drops the end call.
     */
    public static boolean enabled = true;

    public static void trackResume(Context ctx) {
        if (enabled) {
            StatService.onResume(ctx);
        }
    }

    public static void trackPageStart(Context ctx, String page) {
        if (enabled) {
            StatService.onPageStart(ctx, page);
        }
    }

    public static void trackEvent(Context ctx, String category, String label, int count) {
        if (enabled) {
            StatService.onEvent(ctx, category, label, count);
        }
    }

    public static void setChannel(Context ctx, String channel, boolean saveChannelWithCode) {
        if (enabled) {
            StatService.setAppChannel(ctx, channel, saveChannelWithCode);
        }
    }

    public static void trackPause(Context ctx) {
        if (enabled) {
            StatService.onPause(ctx);
        }
    }

    public static void trackPageEnd(Context ctx, String page) {
        if (enabled) {
            StatService.onPageEnd(ctx, page);
        }
    }
}
