/*
 * Opens one legacy camera at a time to preview into the GL view's SurfaceTexture, picks a preview
 * size for the current aspect ratio, and streams NV21 frames to the frame listener through
 * callback buffers taken from the BufferPool. The pool, the frame listener and the open listener
 * must all be set before open, which depends on each of them. open always closes any previous
 * camera first. Tap-to-focus maps view coordinates into the camera's area space using the
 * orientation stored by open.
 */
package com.velvitra.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.velvitra.buffer.BufferPool;
import com.velvitra.buffer.FrameData;
import com.velvitra.sticker.view.CameraGLSurfaceView;

import java.io.IOException;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class CameraController {
    private final Activity activity;
    private final CameraGLSurfaceView view;
    private BufferPool pool;
    private CameraInfo.CameraFrameListener frameListener;
    private CameraInfo.CameraOpenListener openListener;
    private AspectRatio ratio = AspectRatio.RATIO_16_9;
    private Camera camera;
    private CameraInfo info;
    /**
     * facing is the value passed to open; orientation is the display orientation given to the
     * camera, which focus reuses.
     */
    private int facing, orientation;
    /**
     * Records whether the opened camera is front-facing, which can differ from the request when no
     * camera matches.
     */
    private boolean front;

    /**
     * Each frame hands the filled buffer on and queues a fresh one of the same length, so one
     * buffer is with the camera at a time; the platform drops frames that arrive while no buffer
     * is queued.
     */
    private final Camera.PreviewCallback callback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // The listener keeps data until release().
            frameListener.onFrameAvailable(new FrameData(data, pool), info.getWidth(), info.getHeight(), info);
            // Obtained after the handoff, so a buffer the listener has already released can come
            // straight back here.
            cam.addCallbackBuffer(pool.obtain(data.length));
        }
    };

    public CameraController(Activity activity, CameraGLSurfaceView view) {
        this.activity = activity;
        this.view = view;
    }

    public void setBufferPool(BufferPool pool) {
        this.pool = pool;
    }

    public void setFrameListener(CameraInfo.CameraFrameListener listener) {
        frameListener = listener;
    }

    public void setOpenListener(CameraInfo.CameraOpenListener listener) {
        openListener = listener;
    }

    public void open(int facing) {
        close();
        this.facing = facing;
        Camera.CameraInfo ci = new Camera.CameraInfo();
        // The search runs from the highest id downward; if no camera matches, the loop stops at id
        // 0 and that camera is opened.
        int id = Camera.getNumberOfCameras();
        do {
            Camera.getCameraInfo(--id, ci);
        } while (id > 0 && ci.facing != 1 - facing); // CAMERA_FACING_FRONT is 1, BACK 0
        front = ci.facing == 1;
        camera = Camera.open(id);

        // The largest size of the closest ratio.
        Parameters params = camera.getParameters();
        Size size = null;
        float best = Float.MAX_VALUE;
        for (Size s : params.getSupportedPreviewSizes()) {
            float d = Math.abs((float) s.width / s.height - ratio.value);
            // The first size always wins because best starts at MAX_VALUE, so size is non-null
            // before the width tiebreak reads it. For 16:9, 1280x720 and 1920x1080 both give d of
            // 0 and the wider 1920x1080 is kept.
            if (d < best || d == best && s.width > size.width) {
                size = s;
                best = d;
            }
        }
        params.setPreviewSize(size.width, size.height);
        camera.setParameters(params);

        // As in Camera.setDisplayOrientation's documentation.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Example: a back sensor at 90 with the display at 0 gives 90; a front sensor at 270 with
        // the display at 90 gives (720-270-90)%360 = 0. The 720 and the +360 keep the value
        // non-negative before the %.
        orientation = front ? (720 - ci.orientation - degrees) % 360 : (ci.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(orientation);
        try {
            camera.setPreviewTexture(view.getSurfaceTexture());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Example: 1920x1080 needs 1920*1080*3/2 = 3,110,400 bytes.
        camera.addCallbackBuffer(pool.obtain(size.width * size.height * 3 / 2)); // NV21
        camera.setPreviewCallbackWithBuffer(callback);
        // Kept in a final local so the posted runnable reports this open even if close later nulls
        // info; facing here is the requested value and rotation is the sensor's.
        final CameraInfo opened = info = new CameraInfo(size.width, size.height, ci.orientation, degrees, facing, ratio);
        camera.startPreview();

        // Posted: runs after the view's layout.
        view.post(new Runnable() {
            @Override
            public void run() {
                openListener.onCameraConfigured(opened);
            }
        });
    }

    public int getFacing() {
        return facing;
    }

    public void close() {
        if (camera != null) {
            // Cleared before release so no frame callback reaches a released camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
            info = null;
        }
    }

    public void release() {
        close();
    }

    public AspectRatio getAspectRatio() {
        return ratio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        // Read only in open, so a new ratio takes effect at the next open.
        ratio = aspectRatio;
    }

    public boolean isFocusSupported() {
        // False while no camera is open.
        return camera != null && camera.getParameters().getMaxNumFocusAreas() > 0;
    }

    public void focus(float x, float y, int viewWidth, int viewHeight) {
        // To camera space (-1000..1000): undo the display rotation, then the mirror.
        float u = x * 2000 / viewWidth - 1000, v = y * 2000 / viewHeight - 1000;
        // Each step turns (u, v) into (v, -u), a quarter turn; orientation is a multiple of 90, so
        // the loop ends at 0. With orientation 90, the top-left tap becomes u = -1000, v = 1000.
        for (int r = orientation; r > 0; r -= 90) {
            float t = u;
            u = v;
            v = -t;
        }
        // Clamped to ±900 so the 200-wide square below stays inside -1000..1000; on a back camera
        // the top-left example becomes Rect(-1000, 800, -800, 1000).
        int cx = Math.max(-900, Math.min(900, Math.round(front ? -u : u)));
        int cy = Math.max(-900, Math.min(900, Math.round(v)));
        // Needs an open camera, so check isFocusSupported first.
        Parameters params = camera.getParameters();
        params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        params.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000)));
        camera.setParameters(params);
        // Cancelling first restarts any focus run in progress with the new area; passing null asks
        // for no completion callback.
        camera.cancelAutoFocus();
        camera.autoFocus(null);
    }
}
