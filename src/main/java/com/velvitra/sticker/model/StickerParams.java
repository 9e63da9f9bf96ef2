package com.velvitra.sticker.model;

public class StickerParams {
    public String getPathPattern() {
        return null;
    }

    public float getTranslateX() {
        return 0;
    }

    public float getTranslateY() {
        return 0;
    }

    public float getScale() {
        return 1;
    }

    public AnchorType getAnchor() {
        return AnchorType.Undefine;
    }
}
