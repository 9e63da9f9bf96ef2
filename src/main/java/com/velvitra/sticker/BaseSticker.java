/*
 * Shared drawing support for face stickers: it cycles through numbered bitmap frames, centers a
 * bitmap on a point with size, offset, scale, rotation and edge anchoring from the sticker's
 * parameters, or stretches one over the canvas. setRotationInfo must be called before
 * drawWithOffset or getTransform, since both read the stored rotation info.
 */
package com.velvitra.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.sticker.core.StickerScale;
import com.velvitra.sticker.core.pose.RotationInfo;
import com.velvitra.sticker.loader.StickerBitmapLoader;
import com.velvitra.sticker.model.AnchorType;
import com.velvitra.sticker.model.StickerModel;
import com.velvitra.sticker.model.StickerParams;
import com.velvitra.sticker.model.StretchParams;

public class BaseSticker {
    protected StickerParams stickerParams;
    protected StickerModel stickerModel;
    protected int screenType;
    private String pathPattern = null;
    /**
     * Starts at -1 so the first loadFrame call loads frame 0.
     */
    private int frameIndex = -1;
    private Paint paint;
    protected SurfaceView surfaceView;
    private Context context;

    private RotationInfo rotationInfo;

    public BaseSticker(Context context, SurfaceView surfce, StickerModel stickerModel,
            StickerParams stickerParams) {
        this.context = context;
        this.surfaceView = surfce;
        this.screenType = stickerModel.getScreenType();

        this.stickerModel = stickerModel;
        this.stickerParams = stickerParams;

        this.setPathPattern(stickerParams.getPathPattern());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    protected void setPathPattern(String pathPattern) {
        this.pathPattern = pathPattern;
    }

    /**
     * Advances to the next frame and wraps to frame 0 when that one cannot be loaded: with frames
     * 0 to 2, calls return 0, 1, 2, then 0 again. If frame 0 itself is missing, null is returned.
     */
    protected Bitmap loadFrame() {
        frameIndex++;
        Bitmap bmp = loadBitmap();
        if (bmp == null && frameIndex != 0) {
            frameIndex = 0;
            bmp = loadBitmap();
        }
        return bmp;
    }

    private Bitmap loadBitmap() {
        // A pattern without a % placeholder names a single image, so the index is pinned to 0 and
        // formatting leaves the name as it is.
        if (pathPattern.indexOf("%") == -1) {
            frameIndex = 0;
        }
        String path = String.format(pathPattern, frameIndex);

        return StickerBitmapLoader.getInstance(context)
                .load(stickerModel.getResourceDir(), path, stickerModel.getResourceKey());
    }

    protected void drawAtLandmark(FaceInfo faceInfo, Bitmap bitmap, StickerScale transform,
            int x, int y, Canvas canvas) {
        // The rotation pivot is landmark pair 114/115 when there are 144 values, otherwise pair
        // 8/9, scaled into canvas coordinates.
        if (faceInfo.landmarks.length == 144) {
            drawWithOffset(faceInfo, bitmap, transform, x, y,
                    (int) (faceInfo.landmarks[114] * transform.getPositionScale()),
                    (int) (faceInfo.landmarks[115] * transform.getPositionScale()), canvas);
        } else {
            drawWithOffset(faceInfo, bitmap, transform, x, y,
                    (int) (faceInfo.landmarks[8] * transform.getPositionScale()),
                    (int) (faceInfo.landmarks[9] * transform.getPositionScale()), canvas);
        }
    }

    protected void drawWithOffset(FaceInfo face, Bitmap bitmap, StickerScale transform, int x,
            int y, int pivotX, int pivotY, Canvas canvas) {
        // Centers the scaled bitmap on (x, y): a 100x60 bitmap at size scale 1.5 becomes 150x90,
        // and at (400, 300) its top-left is (325, 255).
        int width = (int) (bitmap.getWidth() * transform.getSizeScale());
        int height = (int) (bitmap.getHeight() * transform.getSizeScale());
        int left = x - (width >> 1);
        int top = y - (height >> 1);

        // save and restore keep the translate, scale and rotate calls below from leaking into
        // later stickers drawn on the same canvas.
        canvas.save();

        if (stickerParams.getTranslateX() != 0 || stickerParams.getTranslateY() != 0) {
            // The translation is multiplied by the size scale so it changes in step with the
            // bitmap size.
            canvas.translate(stickerParams.getTranslateX() * transform.getSizeScale(),
                    stickerParams.getTranslateY() * transform.getSizeScale());
        }

        if (stickerParams.getScale() != 1) {
            // Extra scaling is about the sticker center, so the center stays fixed.
            canvas.scale(stickerParams.getScale(), stickerParams.getScale(), x, y);
        }

        // rotate
        canvas.rotate(this.rotationInfo.angle, pivotX, pivotY);

        // An anchor pins one edge to the canvas border and keeps the computed position on the
        // other axis; it is applied in the already rotated coordinate space.
        if (stickerParams.getAnchor() != AnchorType.Undefine) {
            AnchorType anchor = stickerParams.getAnchor();
            if (anchor == AnchorType.Top) {
                top = 0;
            } else if (anchor == AnchorType.Right) {
                left = canvas.getWidth() - width;
            } else if (anchor == AnchorType.Bottom) {
                top = canvas.getHeight() - height;
            } else if (anchor == AnchorType.Left) {
                left = 0;
            }
        }
        int right = left + width;
        int bottom = top + height;
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(
                left, top, right, bottom), paint);
        canvas.restore();
    }

    protected void drawFitted(Bitmap bitmap, Canvas canvas) {
        int targetHeight = canvas.getHeight();
        int targetWidth = canvas.getWidth();

        int left = 0;
        int top = 0;
        // Without an anchor, or for parameters that are not StretchParams, the bitmap is stretched
        // over the whole canvas. Anchors keep the aspect ratio: on a 1080x1920 canvas a 200x100
        // bitmap anchored Top becomes 1080x540 at the top, and anchored Bottom starts at y 1380.
        if (stickerParams instanceof StretchParams && stickerParams.getAnchor() != AnchorType.Undefine) {
            AnchorType anchor = stickerParams.getAnchor();
            if (anchor == AnchorType.Top) {
                targetHeight = (int) (1.0f * bitmap.getHeight() * canvas.getWidth() / bitmap
                        .getWidth());
            } else if (anchor == AnchorType.Right) {
                targetWidth = (int) (1.0f * bitmap.getWidth() * canvas.getHeight() / bitmap
                        .getHeight());
                left = canvas.getWidth() - targetWidth;
            } else if (anchor == AnchorType.Bottom) {
                targetHeight = (int) (1.0f * bitmap.getHeight() * canvas.getWidth() / bitmap
                        .getWidth());
                top = canvas.getHeight() - targetHeight;
            } else if (anchor == AnchorType.Left) {
                targetWidth = (int) (1.0f * bitmap.getWidth() * canvas.getHeight() / bitmap
                        .getHeight());

            }
        }
        int right = left + targetWidth;
        int bottom = top + targetHeight;
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(
                left, top, right, bottom), paint);
    }

    /**
     * Both arguments are ignored; the scale always comes from the stored rotation info.
     */
    protected StickerScale getTransform(Canvas canvas, FaceInfo face) {
        return this.rotationInfo.scale;
    }

    public StickerParams getStickerParams() {
        return stickerParams;
    }

    public StickerModel getStickerModel() {
        return stickerModel;
    }

    public void setRotationInfo(RotationInfo rotation) {
        this.rotationInfo = rotation;
    }
}
