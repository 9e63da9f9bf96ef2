/*
 * Converts camera preview frames from YUV to ARGB for face detection, either at full preview size
 * or shrunk by a device-dependent factor and rotated to follow the display angle. configure must
 * run before process, and setDisplayAngle affects later compressed frames. scaleLandmarks maps
 * landmarks found on a shrunk frame back to preview coordinates.
 */
package com.velvitra.frame;

import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.velvitra.app.VelviTraApp;
import com.velvitra.filters.gpuimage.RotationMode;
import com.velvitra.jni.FasterUtils;
import com.velvitra.utils.DeviceUtils;

public class FrameProcessor {

    private int[] argbBuffer = null;
    private byte[] compressBuffer;

    private YuvBuffer yuvBuffer = null;
    private ArgbImage outputImage;
    private int previewWidth;
    private int previewHeight;
    private int rotation;
    private int mirrorFlag;
    private int downscale;

    private boolean sizeChanged;
    private boolean mirrored;
    private boolean useCompressed;

    private RotationMode displayRotation = RotationMode.NORMAL;

    public void configure(int previewWidth, int previewHeight, int mirrorFlag, int rotation,
            boolean mirrored) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        // Keeps rotation in 0..359 for inputs down to -360; -90 becomes 270.
        this.rotation = (rotation + 360) % 360;
        this.mirrorFlag = mirrorFlag;
        this.sizeChanged = true;
        this.mirrored = mirrored;

        // Shrink factor for compressed mode: a 1280x720 preview divided by 4 gives 320x180;
        // low-end devices divide 1920x1080 by 6.
        if (DeviceUtils.isLowEndDevice(VelviTraApp.getContext())) {
            if (this.previewWidth == 1920 && this.previewHeight == 1080) {
                this.downscale = 6;
            } else if (this.previewWidth > 720) {
                this.downscale = 4;
            } else {
                this.downscale = 2;
            }
        } else {
            if (this.previewWidth > 720) {
                this.downscale = 4;
            } else {
                this.downscale = 2;
            }
        }
    }

    /**
     * Returns the same ArgbImage, and while sizes hold the same pixel array, on every call, so
     * each result must be used before the next frame overwrites it. Without configure the
     * compressed path divides by a zero factor.
     */
    public ArgbImage process(byte[] yuvData, boolean compress) {

        if (outputImage == null) {
            outputImage = new ArgbImage();
        }

        this.useCompressed = compress;
        if (!useCompressed) {

            if (argbBuffer == null || argbBuffer.length != previewHeight * previewWidth) {
                argbBuffer = new int[previewHeight * previewWidth];
            }

            FaceSDK.getARGBFromYUVimg(yuvData, argbBuffer, previewWidth, previewHeight,
                    rotation, mirrorFlag);

            outputImage.setPixels(argbBuffer);
            outputImage.setHeight(previewHeight);
            outputImage.setWidth(previewWidth);

        } else {
            if ((yuvBuffer == null) || sizeChanged) {
                sizeChanged = false;

                // At 320x180 the buffer below holds 86400 bytes.
                int width = previewWidth / this.downscale;
                int height = previewHeight / this.downscale;
                // classic YUV420 format is 1.5 * width * height bytes
                int length = (int) (width * height * 1.5F);
                if (compressBuffer == null || compressBuffer.length != length) {
                    compressBuffer = new byte[length];
                }
                yuvBuffer = new YuvBuffer(compressBuffer, width, height, rotation, mirrorFlag,
                        length);

                // Forces the pixel array to be reallocated below at the new shrunk size.
                argbBuffer = null;
            }

            // Overrides the constructor's rotation on each frame: unmirrored adds 90 to the
            // display angle (90 gives 180); mirrored with camera rotation 90 uses 90 minus it (180
            // gives 270); otherwise 270 minus it.
            if (!mirrored) {
                yuvBuffer.rotation = (displayRotation.asInt() + 90) % 360;
            } else {
                if (rotation == 90) {
                    yuvBuffer.rotation = (90 - displayRotation.asInt() + 360) % 360;
                } else {
                    yuvBuffer.rotation = (270 - displayRotation.asInt());
                }
            }

            // Fills compressBuffer, the same array yuvBuffer.data points to, which the conversion
            // below reads.
            FasterUtils.yuvCompress(yuvData, compressBuffer, previewWidth,
                    previewHeight, downscale, yuvBuffer.dataLength);

            int argbBufSize =
                    (yuvBuffer.rotation / 90 % 2 == 0) ? (yuvBuffer.width * yuvBuffer.height)
                            : (yuvBuffer.height * yuvBuffer.width);

            // At 0 or 180 degrees the width comes from the buffer height and the height from its
            // width; at 90 or 270 both are kept.
            int argbWidth = (yuvBuffer.rotation / 90 % 2 == 0) ? yuvBuffer.height
                    : yuvBuffer.width;
            int argbHeight = (yuvBuffer.rotation / 90 % 2 == 0) ? yuvBuffer.width
                    : yuvBuffer.height;

            if (argbBuffer == null) {
                argbBuffer = new int[argbBufSize];
            }
            FaceSDK.getARGBFromYUVimg(yuvBuffer.data, argbBuffer, yuvBuffer.width,
                    yuvBuffer.height, yuvBuffer.rotation, yuvBuffer.mirror);

            outputImage.setPixels(argbBuffer);
            outputImage.setWidth(argbWidth);
            outputImage.setHeight(argbHeight);
        }
        return outputImage;
    }

    public void setDisplayAngle(int angle) {
        // Buckets degrees: 46..135 gives 90, 136..225 gives 180, 226..315 gives 270, anything else
        // NORMAL; e.g. 200 gives ROTATION_180.
        if (angle <= 315 && angle > 45) {
            if (angle > 45 && angle <= 135) {
                displayRotation = RotationMode.ROTATION_90;

            } else if (angle > 135 && angle <= 225) {
                displayRotation = RotationMode.ROTATION_180;

            } else {
                displayRotation = RotationMode.ROTATION_270;
            }
        } else {
            displayRotation = RotationMode.NORMAL;
        }
    }

    /**
     * Uses the mode of the last process call, so run it after processing the frame the faces came
     * from; with factor 4 a coordinate of 80 becomes 320.
     */
    public void scaleLandmarks(FaceInfo[] faces) {
        if (!this.useCompressed) {
            return;
        }

        // landmarks were detected on the downscaled frame
        if (faces != null) {
            for (FaceInfo faceInfo : faces) {
                if (faceInfo != null && faceInfo.landmarks != null) {
                    for (int i = 0; i < faceInfo.landmarks.length; ++i) {
                        faceInfo.landmarks[i] *= downscale;
                    }
                }
            }
        }
    }
}
