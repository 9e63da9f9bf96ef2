package com.velvitra.camera;

import com.velvitra.buffer.FrameData;

public class CameraInfo {
    public interface CameraOpenListener {
        void onCameraConfigured(CameraInfo info);

        void onCameraEvent(CameraInfo info, int event, Object extra);
    }

    public interface CameraFrameListener {
        void onFrameAvailable(FrameData frameData, int previewWidth, int previewHeight, CameraInfo info);
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getRotation() {
        return 0;
    }

    public int getDisplayRotation() {
        return 0;
    }

    public int getFacing() {
        return 0;
    }

    public AspectRatio getDefaultAspectRatio() {
        return null;
    }
}
