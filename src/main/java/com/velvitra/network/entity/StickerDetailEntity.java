package com.velvitra.network.entity;

/** A sticker: n name, m md5 of its zip, v version range "min,max", u zip URL; downStatus 3 = installed. */
public class StickerDetailEntity {
    private String n;
    private String m;
    private String v;
    private String u;
    private int downStatus;

    public String getN() {
        return n;
    }

    public String getM() {
        return m;
    }

    public String getV() {
        return v;
    }

    public String getU() {
        return u;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public boolean isNone() {
        return "none".equals(n);
    }
}
