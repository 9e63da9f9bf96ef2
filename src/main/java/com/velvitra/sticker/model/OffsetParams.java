package com.velvitra.sticker.model;

public class OffsetParams extends StickerParams {
    public float getOffset() {
        return 0;
    }
}
