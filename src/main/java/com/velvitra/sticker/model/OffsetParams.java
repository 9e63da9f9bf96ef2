package com.velvitra.sticker.model;

public class OffsetParams extends StickerParams {
    private float offset; // pixels at the model's faceWidth

    public float getOffset() {
        return offset;
    }
}
