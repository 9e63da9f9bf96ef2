/*
 * Preview aspect ratios as width over height; names() returns labels in the same order as
 * values().
 */
package com.velvitra.camera;

import java.util.Arrays;

public enum AspectRatio {
    RATIO_16_9(16f / 9), RATIO_4_3(4f / 3), RATIO_1_1(1f);

    final float value;

    AspectRatio(float value) {
        this.value = value;
    }

    public static String[] names() {
        return new String[] {"16:9", "4:3", "1:1"};
    }

    public static AspectRatio fromName(String name) {
        // An unknown name gives index -1, which throws ArrayIndexOutOfBoundsException.
        return values()[Arrays.asList(names()).indexOf(name)];
    }
}
