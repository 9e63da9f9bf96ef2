/*
 * Draws the current frame centered on a face landmark moved up by the configured offset times the
 * size scale, using pair 114/115 for 144 landmark values and pair 8/9 otherwise; drawAtLandmark
 * rotates around the unmoved landmark.
 */
package com.velvitra.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.sticker.core.StickerScale;
import com.velvitra.sticker.model.StickerModel;

public class OffsetUpSticker extends BaseSticker implements StickerRenderer {

	public OffsetUpSticker(Context context, SurfaceView surface, StickerModel model) {
		super(context, surface, model, model.getOffsetUpParams());
	}

	@Override
	public void draw(FaceInfo face, Canvas canvas) {
		Bitmap bmp = loadFrame();
		if (bmp != null) {
			StickerScale transform = getTransform(canvas, face);
			// An offset of 20 at size scale 1.5 moves the center 30 pixels up, since canvas y
			// grows downward.
			int offset = (int) (this.stickerModel.getOffsetUpParams().getOffset() * transform.getSizeScale());

			int x = 0;
			int y = 0;
			if (face.landmarks.length == 144) {
				x = (int) (face.landmarks[114] * transform.getPositionScale());
				y = (int) (face.landmarks[115] * transform.getPositionScale()) - offset;
			} else {
				x = (int) (face.landmarks[8] * transform.getPositionScale());
				y = (int) (face.landmarks[9] * transform.getPositionScale()) - offset;
			}
			super.drawAtLandmark(face, bmp, transform, x, y, canvas);

		}
	}

}
