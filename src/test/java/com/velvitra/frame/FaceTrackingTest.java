/*
 * Checks that camera preview frames become face landmarks and that device turns reach the frame
 * rotation. frame() builds NV21 bytes holding one square patch. render() feeds those bytes through
 * the activity's camera preview callback and runs the pending work. The tests then read the static
 * MainActivity.faceInfos or the FrameProcessor's buffer.
 */
package com.velvitra.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.TestSupport;
import com.velvitra.app.activity.MainActivity;
import com.velvitra.camera.face.FaceAligner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceTrackingTest {
    // zero NV21 frame, skin patch RGB(224,172,140) = YUV(184,103,157)
    static byte[] frame(int w, int h, int x0, int y0, int size) {
        // NV21 stores w*h luma bytes and then w*h/2 interleaved V,U bytes, so a 640x480 frame is
        // 460800 bytes. Every byte outside the patch stays zero.
        byte[] f = new byte[w * h * 3 / 2];
        for (int y = y0; y < y0 + size; y++) {
            for (int x = x0; x < x0 + size; x++) {
                // Each 2x2 pixel block shares one V,U pair at chroma row y/2 and even column x&~1.
                // For example, pixel (41,61) in a 640-wide frame uses offset w*h + 30*640 + 40.
                int c = w * h + y / 2 * w + (x & ~1);
                f[y * w + x] = (byte) 184;
                f[c] = (byte) 157;
                f[c + 1] = (byte) 103;
            }
        }
        return f;
    }

    static void render(MainActivity a, byte[] frame) {
        // The Robolectric shadow delivers the frame as the real preview would. The camera is a
        // private field, so it is reached by reflection.
        shadowOf((Camera) getField(getField(a, "cameraController"), "camera")).invokePreviewCallback(frame);
        TestSupport.idle();
        TestSupport.align(a);
    }

    @Test
    public void skinPatchGivesOneFace() {
        MainActivity a = TestSupport.startMain().get();
        int w = getField(a, "previewWidth"), h = getField(a, "previewHeight");
        render(a, frame(w, h, 40, 60, 100));
        assertEquals(1, MainActivity.faceInfos.length);
        int[] p = MainActivity.faceInfos[0].landmarks;
        // The nose x is at index 8 in the 14-value layout and at 114 in the 144-value one. A patch
        // at x 40..139, y 60..159 turns to x' in 60..159 and y' = w-1-x in w-140..w-41.
        int n = p.length == 14 ? 8 : 114;
        // front camera, turned 270: (x, y) -> (y, w - 1 - x)
        assertTrue(p[n] >= 60 && p[n] < 160 && p[n + 1] >= w - 140 && p[n + 1] < w - 40);
        // A size-0 patch leaves the frame all zero, so the face found in the previous render must
        // be cleared.
        render(a, frame(w, h, 0, 0, 0));
        assertEquals(0, MainActivity.faceInfos.length);
    }

    @Test
    public void compressedPathFindsSameFace() {
        FrameProcessor fp = new FrameProcessor();
        fp.configure(640, 480, 0, 270, true);
        int[] plain = null;
        for (int k = 0; k < 2; k++) {
            ArgbImage img = fp.process(frame(640, 480, 200, 100, 120), k == 1);
            FaceInfo[] faces = new FaceAligner(null).align(img.getPixels(), img.getHeight(), img.getWidth());
            fp.scaleLandmarks(faces);
            // The first pass only stores its landmarks, because plain is still null. The second
            // pass must match all 144 values within 2 pixels.
            for (int i = 0; plain != null && i < 144; i++) {
                assertEquals(plain[i], faces[0].landmarks[i], 2); // downscale
            }
            plain = faces[0].landmarks;
        }
    }

    @Test
    public void orientationTurnsFrames() {
        MainActivity a = TestSupport.startMain().get();
        FrameProcessor fp = getField(a, "frameProcessor");
        OrientationEventListener l = getField(a, "orientationListener");
        // front camera: 270 - display turn
        int[] angles = {45, 46, 136, 226, 316}, turns = {270, 180, 90, 0, 270};
        // Angles 45 and 316 round to a display turn of 0 and give 270. Angle 46 rounds to 90 and
        // gives 180, 136 gives 90, and 226 gives 0.
        for (int i = 0; i < angles.length; i++) {
            l.onOrientationChanged(angles[i]);
            // The frame is all zero because only the rotation the processor picked is checked.
            fp.process(new byte[640 * 480 * 3 / 2], true);
            assertEquals(turns[i], ((YuvBuffer) getField(fp, "yuvBuffer")).rotation);
        }
    }
}
