/*
 * A single eagerly created instance shows toasts through the application context, so callers need
 * no Activity.
 */
package com.velvitra.utils;

import android.widget.Toast;

import com.velvitra.app.VelviTraApp;

public class ToastUtils {
    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstance() {
        return instance;
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public void show(String text, int duration) {
        // A new Toast is built for every call.
        Toast.makeText(VelviTraApp.getContext(), text, duration).show();
    }
}
