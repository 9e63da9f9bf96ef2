package com.velvitra.camera;

public enum AspectRatio {
    RATIO_16_9, RATIO_4_3, RATIO_1_1;

    public static String[] names() {
        return null;
    }

    public static AspectRatio fromName(String name) {
        return null;
    }
}
