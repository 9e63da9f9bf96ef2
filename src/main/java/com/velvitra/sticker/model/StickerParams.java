/*
 * Placement of one piece as parsed from JSON: file pattern, offset, scale and anchor. Gson runs
 * the implicit no-arg constructor, so absent keys keep scale 1 and anchor Undefine.
 */
package com.velvitra.sticker.model;

// pathPattern: "hat_%d.png" (frames 0, 1, ...) or one file
public class StickerParams {
    private String pathPattern;
    private float translateX, translateY;
    private float scale = 1;
    private AnchorType anchor = AnchorType.Undefine;

    public String getPathPattern() {
        return pathPattern;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getScale() {
        return scale;
    }

    public AnchorType getAnchor() {
        return anchor;
    }
}
