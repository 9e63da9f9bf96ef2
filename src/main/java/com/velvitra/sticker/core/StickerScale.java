/*
 * Immutable pair of factors: one maps landmark coordinates to canvas pixels, the other sizes
 * sticker art against the model's face width.
 */
package com.velvitra.sticker.core;

public class StickerScale {
    private final float position, size;

    public StickerScale(float positionScale, float sizeScale) {
        position = positionScale;
        size = sizeScale;
    }

    public float getPositionScale() {
        return position;
    }

    public float getSizeScale() {
        return size;
    }
}
