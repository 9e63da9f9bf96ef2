package com.velvitra.sticker.model;

public class StickerModel {
    public int getScreenType() {
        return 0;
    }

    public String getResourceDir() {
        return null;
    }

    public String getResourceKey() {
        return null;
    }

    public StickerParams getMidLeftParams() {
        return null;
    }

    public StickerParams getMidRightParams() {
        return null;
    }

    public OffsetParams getMidSideOffsetParams() {
        return null;
    }

    public OffsetParams getMidSideParams() {
        return null;
    }

    public OffsetParams getOffsetDownParams() {
        return null;
    }

    public OffsetParams getOffsetUpParams() {
        return null;
    }

    public StickerParams getPointParams() {
        return null;
    }

    public StretchParams getStaticParams() {
        return null;
    }
}
