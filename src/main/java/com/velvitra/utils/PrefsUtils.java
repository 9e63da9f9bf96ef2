/*
 * Typed get/put wrappers over one private SharedPreferences file named "prefs". The file is looked
 * up from the application context on every call, so all callers share one store.
 */
package com.velvitra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvitra.app.VelviTraApp;

public class PrefsUtils {
    private static SharedPreferences prefs() {
        return VelviTraApp.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, boolean value) {
        // apply writes to disk in the background, but the in-memory value updates at once, so a
        // following get in this process sees it.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
