/*
 * Four right-angle rotations; asInt gives degrees, e.g. ROTATION_180 yields 180.
 */
package com.velvitra.filters.gpuimage;

public enum RotationMode {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        return ordinal() * 90;
    }
}
