/*
 * One piece of a sticker, drawn onto the canvas for one detected face.
 */
package com.velvitra.sticker;

import android.graphics.Canvas;

import com.baidu.idl.facesdk.FaceInfo;

public interface StickerRenderer {
    void draw(FaceInfo face, Canvas canvas);
}
