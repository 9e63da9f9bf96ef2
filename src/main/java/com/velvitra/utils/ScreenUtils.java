/*
 * Reads the application's display metrics on every call, to report the screen width in pixels and
 * to convert dp to px.
 */
package com.velvitra.utils;

import android.util.DisplayMetrics;

import com.velvitra.app.VelviTraApp;

public class ScreenUtils {
    private static DisplayMetrics metrics() {
        return VelviTraApp.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static float dpToPx(float dp) {
        // The result is not rounded: 8 dp at density 2.0 gives 16.0.
        return dp * metrics().density;
    }
}
