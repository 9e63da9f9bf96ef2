package com.velvitra.sticker.core.pose;

import com.velvitra.sticker.core.StickerScale;

public class RotationInfo {
    public float angle;
    public StickerScale scale;
}
