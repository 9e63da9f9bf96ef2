package com.velvitra.sticker.core;

public class StickerInstaller {
    public static void install(String zipPath, String name, Runnable done) {
    }
}
