/*
 * Immutable record of one camera open, built only inside the camera package, together with the two
 * listener interfaces that CameraController calls.
 */
package com.velvitra.camera;

import com.velvitra.buffer.FrameData;

/** An opened camera; rotations in degrees, facing 0 front, 1 back. */
public class CameraInfo {
    public interface CameraOpenListener {
        void onCameraConfigured(CameraInfo info);

        void onCameraEvent(CameraInfo info, int event, Object extra);
    }

    public interface CameraFrameListener {
        void onFrameAvailable(FrameData frameData, int previewWidth, int previewHeight, CameraInfo info);
    }

    /**
     * width and height are the unrotated preview size; rotation is the sensor's mounting angle;
     * displayRotation is the screen's rotation in degrees (0, 90, 180 or 270); facing is the value
     * requested at open.
     */
    private final int width, height, rotation, displayRotation, facing;
    private final AspectRatio ratio;

    CameraInfo(int width, int height, int rotation, int displayRotation, int facing, AspectRatio ratio) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.displayRotation = displayRotation;
        this.facing = facing;
        this.ratio = ratio;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public int getFacing() {
        return facing;
    }

    /**
     * The ratio requested at open; the chosen preview size is only the closest one to it.
     */
    public AspectRatio getDefaultAspectRatio() {
        return ratio;
    }
}
