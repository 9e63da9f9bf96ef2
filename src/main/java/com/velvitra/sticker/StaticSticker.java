/*
 * Draws the current frame over the canvas through drawFitted, ignoring the face entirely, so its
 * position never follows landmarks.
 */
package com.velvitra.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.sticker.model.StickerModel;

public class StaticSticker extends BaseSticker implements StickerRenderer {

    public StaticSticker(Context context, SurfaceView surface, StickerModel model) {
        super(context, surface, model, model.getStaticParams());
    }

    @Override
    public void draw(FaceInfo face, Canvas canvas) {
        // Frames still advance once per draw call, animating independently of any face.
        Bitmap bmp = loadFrame();
        if (bmp != null) {
            super.drawFitted(bmp, canvas);
        }
    }
}
