package com.velvitra.sticker.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;

public class StickerRenderer {
    public StickerRenderer(Context context, String pkg, int width, String name, SurfaceView surfaceView,
            int previewWidth, int previewHeight, boolean mainPack) {
    }

    public void setModelLoadListener(ModelLoadListener listener) {
    }

    public void render(FaceInfo[] faces, Bitmap cover, int width, int height, boolean drawFaces) {
    }

    public void setSticker(String name) {
    }

    public void setSticker(String pkg, String name) {
    }

    public void clearSticker() {
    }

    public String getStickerName() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
    }
}
