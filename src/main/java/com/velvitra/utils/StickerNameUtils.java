package com.velvitra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velvitra.app.VelviTraApp;

import java.util.ArrayList;
import java.util.List;

public class StickerNameUtils {
    /** Extension packs are the other installed apps named with this prefix. */
    public static final String PACK_PREFIX = "com.camera.";

    public static List<String> getPackageNames() {
        Context context = VelviTraApp.getContext();
        List<String> names = new ArrayList<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(PACK_PREFIX) && !info.packageName.equals(context.getPackageName())) {
                names.add(info.packageName);
            }
        }
        return names;
    }

    /** The drawable on an extension pack's tab. */
    public static String getIconName() {
        return "theme_gift";
    }

    /** The string "sticker_<name>" in the current locale when there is one, else the name. */
    public static String localize(String name) {
        Context context = VelviTraApp.getContext();
        int id = context.getResources().getIdentifier("sticker_" + name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
