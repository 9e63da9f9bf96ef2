/*
 * Draws the current frame of a sticker centered on the midpoint between landmark points (4,5) and
 * (6,7), and rotates it around that same midpoint.
 */
package com.velvitra.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.sticker.core.StickerScale;
import com.velvitra.sticker.model.StickerModel;

public class MidRightSticker extends BaseSticker implements StickerRenderer {

	public MidRightSticker(Context context, SurfaceView surface, StickerModel model) {
		super(context, surface, model, model.getMidRightParams());
	}

	@Override
	public void draw(FaceInfo face, Canvas canvas) {
		Bitmap bmp = loadFrame();
		if (bmp != null) {
			StickerScale transform = getTransform(canvas, face);

			int x = 0;
			int y = 0;
			// Faces with 144 landmark values throw. Otherwise x values 200 and 260 give a midpoint
			// of 230, and a position scale of 2 turns it into 460.
			if (face.landmarks.length == 144) {
				throw new RuntimeException("unsupport sticker");
			} else {
				x = (int) ((face.landmarks[4] + (face.landmarks[6] - face.landmarks[4]) / 2) * transform
						.getPositionScale());
				y = (int) ((face.landmarks[5] + (face.landmarks[7] - face.landmarks[5]) / 2) * transform
						.getPositionScale());
			}
			super.drawWithOffset(face, bmp, transform, x, y, x, y, canvas);
		}
	}
}
