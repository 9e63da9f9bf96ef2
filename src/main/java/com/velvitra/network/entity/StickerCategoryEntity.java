/*
 * Parsed category page from the sticker endpoint: t tells the page kind, pkg and ic go with it,
 * and d holds its stickers. Setters exist for all but d, so t, pkg and ic can be set after
 * parsing.
 */
package com.velvitra.network.entity;

import java.util.List;

/** A category page: t 1 = stickers, 2 = another app to get, 3 = an installed extension pack. */
public class StickerCategoryEntity {
    private int t;
    private String pkg;
    private String ic;
    private List<StickerDetailEntity> d;

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public List<StickerDetailEntity> getD() {
        return d;
    }
}
