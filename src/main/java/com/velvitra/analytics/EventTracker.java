/*
 * Logs an event's parts at info level, joined with "|".
 */
package com.velvitra.analytics;

import android.text.TextUtils;
import android.util.Log;

public class EventTracker {
    public static void log(String... event) {
        Log.i("EventTracker", TextUtils.join("|", event));
    }
}
