/*
 * Draws the current frame centered on landmark pair 8/9, scaled into canvas coordinates, and
 * rotated around that same point by drawAtLandmark.
 */
package com.velvitra.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.sticker.core.StickerScale;
import com.velvitra.sticker.model.StickerModel;

public class PointSticker extends BaseSticker implements StickerRenderer {

    public PointSticker(Context context, SurfaceView surface, StickerModel model) {
        super(context, surface, model, model.getPointParams());
    }

    @Override
    public void draw(FaceInfo face, Canvas canvas) {
        Bitmap bmp = loadFrame();
        if (bmp != null) {
            StickerScale transform = getTransform(canvas, face);
            // The check runs only after a frame has loaded, so when no bitmap is available a face
            // with 144 values is skipped without throwing.
            if (face.landmarks.length == 144) {
                throw new RuntimeException("unsupport sticker");
            }

            super.drawAtLandmark(face, bmp, transform, (int) (face.landmarks[8] * transform.getPositionScale()),
                    (int) (face.landmarks[9] * transform.getPositionScale()), canvas);
        }
    }

}
