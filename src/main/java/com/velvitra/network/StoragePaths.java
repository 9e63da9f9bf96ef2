package com.velvitra.network;

import com.velvitra.app.VelviTraApp;

import java.io.File;

public class StoragePaths {
    /** Downloaded sticker zips and the stickers unpacked from them, one folder each. */
    public static final String STICKER_DIR = new File(VelviTraApp.getContext().getExternalFilesDir(null),
            "stickers").getPath();
}
