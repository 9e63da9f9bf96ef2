package com.velvitra.sticker.loader;

import android.content.Context;
import android.graphics.Bitmap;

public class StickerBitmapLoader {
    public static StickerBitmapLoader getInstance(Context context) {
        return null;
    }

    public Bitmap load(String dir, String path, String key) {
        return null;
    }
}
