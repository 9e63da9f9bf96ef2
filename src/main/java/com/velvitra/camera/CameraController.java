package com.velvitra.camera;

import android.app.Activity;

import com.velvitra.sticker.view.CameraGLSurfaceView;

public class CameraController {
    public CameraController(Activity activity, CameraGLSurfaceView view) {
    }

    public void setFrameListener(CameraInfo.CameraFrameListener listener) {
    }

    public void setOpenListener(CameraInfo.CameraOpenListener listener) {
    }

    public void open(int facing) {
    }

    public int getFacing() {
        return 0;
    }

    public void close() {
    }

    public void release() {
    }

    public AspectRatio getAspectRatio() {
        return null;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
    }

    public boolean isFocusSupported() {
        return false;
    }

    public void focus(float x, float y, int viewWidth, int viewHeight) {
    }
}
