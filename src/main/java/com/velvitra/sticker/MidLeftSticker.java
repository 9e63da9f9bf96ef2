/*
 * Draws the current frame of a sticker centered on the midpoint between landmark points (0,1) and
 * (2,3), and rotates it around that same midpoint.
 */
package com.velvitra.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.sticker.core.StickerScale;
import com.velvitra.sticker.model.StickerModel;

public class MidLeftSticker extends BaseSticker implements StickerRenderer {

	public MidLeftSticker(Context context, SurfaceView surface, StickerModel model) {
		super(context, surface, model, model.getMidLeftParams());
	}

	@Override
	public void draw(FaceInfo face, Canvas canvas) {
		Bitmap bmp = loadFrame();
		if (bmp != null) {
			StickerScale transform = getTransform(canvas, face);

			int x = 0;
			int y = 0;
			// Faces with 144 landmark values throw. Otherwise x values 100 and 140 give a midpoint
			// of 120, and a position scale of 2 turns it into 240.
			if (face.landmarks.length == 144) {
				throw new RuntimeException("unsupport sticker");
			} else {
				x = (int) ((face.landmarks[0] + (face.landmarks[2] - face.landmarks[0]) / 2) * transform
						.getPositionScale());
				y = (int) ((face.landmarks[1] + (face.landmarks[3] - face.landmarks[1]) / 2) * transform
						.getPositionScale());
			}
			super.drawWithOffset(face, bmp, transform, x, y, x, y, canvas);
		}
	}

}
