/*
 * Helpers that work through the application context: they open a store page, build a referrer
 * string, check whether a package is installed, read the version code and the low-RAM flag, and
 * apply a fade transition. getChannel passes the app's own package name through getMarketUrl, and
 * the result is a string that can serve as the referrer argument of openMarket.
 */
package com.velvitra.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velvitra.app.VelviTraApp;

public class DeviceUtils {
    public static void openMarket(String pkg, String referrer) {
        // Uri.encode escapes the referrer, so the '=' and '&' in a value such as "utm_source=a&b"
        // stay inside the referrer parameter and do not start new query parameters.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pkg + "&referrer=" + Uri.encode(referrer)));
        // The intent is started from the application context, not from an Activity, so it needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VelviTraApp.getContext().startActivity(intent);
    }

    public static String getMarketUrl(String appName) {
        // Only the query fragment is returned, for example "utm_source=com.example", not a full
        // URL.
        return "utm_source=" + appName;
    }

    public static String getChannel() {
        return getMarketUrl(VelviTraApp.getContext().getPackageName());
    }

    public static boolean isAppInstalled(String pkg) {
        try {
            VelviTraApp.getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 signals that the package lookup failed.
            return 0;
        }
    }

    public static boolean isLowEndDevice(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
