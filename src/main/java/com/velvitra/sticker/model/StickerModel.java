/*
 * Gson target for a sticker's model.json: each piece field names one kind of piece, and a null
 * field means that kind is absent. resourceDir is transient so Gson neither reads nor writes it;
 * the renderer sets it after parsing to the folder the frames come from. faceWidth is the divisor
 * for each face's size factor.
 */
package com.velvitra.sticker.model;

/** model.json: at most one piece of each kind. */
public class StickerModel {
    private int screenType; // 0 face, 1 full frame
    private boolean align7;
    private String key;
    private float faceWidth; // eye distance at which frames keep their size
    private StickerParams midLeft, midRight, point;
    private OffsetParams midSideOffset, midSide, offsetDown, offsetUp;
    private StretchParams stretch;
    private transient String resourceDir;

    public int getScreenType() {
        return screenType;
    }

    public boolean is7Align() {
        return align7;
    }

    public float getFaceWidth() {
        return faceWidth;
    }

    public String getResourceDir() {
        return resourceDir;
    }

    public void setResourceDir(String dir) {
        resourceDir = dir;
    }

    public String getResourceKey() {
        return key;
    }

    public StickerParams getMidLeftParams() {
        return midLeft;
    }

    public StickerParams getMidRightParams() {
        return midRight;
    }

    public OffsetParams getMidSideOffsetParams() {
        return midSideOffset;
    }

    public OffsetParams getMidSideParams() {
        return midSide;
    }

    public OffsetParams getOffsetDownParams() {
        return offsetDown;
    }

    public OffsetParams getOffsetUpParams() {
        return offsetUp;
    }

    public StickerParams getPointParams() {
        return point;
    }

    /**
     * The stretch piece is what the renderer builds once per model as its face-independent layer.
     */
    public StretchParams getStaticParams() {
        return stretch;
    }
}
