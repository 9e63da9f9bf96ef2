/*
 * Stores the application context in a static field during onCreate, so code without a Context can
 * reach it and check which package is running.
 */
package com.velvitra.app;

import android.app.Application;
import android.content.Context;

public class VelviTraApp extends Application {
    /** The main app; only it runs as the full version. */
    public static final String MAIN_PACKAGE = "com.camera.snapfliter";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isFullVersion() {
        // Needs onCreate to have set context first; before that this throws NullPointerException.
        return MAIN_PACKAGE.equals(context.getPackageName());
    }
}
