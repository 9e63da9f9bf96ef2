package com.velvitra.utils;

import java.util.List;

public class StickerNameUtils {
    public static List<String> getPackageNames() {
        return null;
    }

    public static String getIconName() {
        return null;
    }

    public static String localize(String name) {
        return name;
    }
}
