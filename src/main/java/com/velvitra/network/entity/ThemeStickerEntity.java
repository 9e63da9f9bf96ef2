/*
 * Immutable pair of a package name and one of its sticker names. isNone matches the name "none",
 * the case in which the renderer loads no model and shows no sticker.
 */
package com.velvitra.network.entity;

/** A sticker of an installed extension pack. */
public class ThemeStickerEntity {
    private final String pkgName;
    private final String stickerName;

    public ThemeStickerEntity(String pkgName, String stickerName) {
        this.pkgName = pkgName;
        this.stickerName = stickerName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getStickerName() {
        return stickerName;
    }

    public boolean isNone() {
        return "none".equals(stickerName);
    }
}
