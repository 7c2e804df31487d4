/* Stand-in for Baidu's analytics SDK (not served): writes to the log. */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Baidu's analytics SDK (com.baidu.mobstat.StatService, not served; its collecting
 * server can't be had): the members the app calls. Nothing leaves the device; each call is written
 * to the log, with the time spent on an activity or page measured between its start and end.
 */
public class StatService {
    private static final String TAG = "StatService";

    private static final Map<String, Long> started = new HashMap<>();
    private static String channel = null;

    public static synchronized void setAppChannel(Context context, String appChannel,
                                                  boolean saveChannelWithCode) {
        channel = appChannel;
        Log.d(TAG, "channel " + appChannel + (saveChannelWithCode ? " (saved)" : ""));
    }

    public static void onResume(Context context) {
        start("activity:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        end("activity:" + context.getClass().getName());
    }

    public static void onPageStart(Context context, String pageName) {
        start("page:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        end("page:" + pageName);
    }

    public static synchronized void onEvent(Context context, String eventId, String label,
                                            int acc) {
        Log.d(TAG, "event " + eventId + " label=" + label + " count=" + acc
                + " channel=" + channel);
    }

    private static synchronized void start(String key) {
        started.put(key, SystemClock.elapsedRealtime());
    }

    private static synchronized void end(String key) {
        Long begin = started.remove(key);
        if (begin != null) {
            Log.d(TAG, key + " " + (SystemClock.elapsedRealtime() - begin) + " ms");
        }
    }
}
