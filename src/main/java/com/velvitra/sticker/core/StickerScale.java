package com.velvitra.sticker.core;

public class StickerScale {
    public float getPositionScale() {
        return 1;
    }

    public float getSizeScale() {
        return 1;
    }
}
