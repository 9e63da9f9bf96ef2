/*
 * Tests MainActivity's camera handling with two shadow cameras, each offering 640x360 and 480x480
 * previews. Before each test, both cameras get these preview sizes and the activity starts. The
 * tests check the first camera opened and its preview size, the preview height, the ratio button
 * cycle and icons, the switch order, the tap-to-focus area, the reuse of preview buffers, and that
 * pause releases the camera and destroy stops the timer thread.
 */
package com.velvitra.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowCamera.getLastOpenedCameraId;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.*;
import android.widget.ImageView;

import com.camera.birthday.photoeditor.R;
import com.velvitra.TestSupport;
import com.velvitra.app.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    ActivityController<MainActivity> ac;
    MainActivity a;

    @Before
    public void open() {
        for (int i = 0; i < 2; i++) {
            // Opens each id once to add the supported preview sizes before the activity opens the
            // cameras.
            Camera.Parameters p = Camera.open(i).getParameters();
            shadowOf(p).addSupportedPreviewSize(640, 360);
            shadowOf(p).addSupportedPreviewSize(480, 480);
        }
        ac = TestSupport.startMain();
        a = ac.get();
    }

    Camera cam() {
        // Reads private fields by reflection, so renaming them breaks these tests.
        return getField(getField(a, "cameraController"), "camera");
    }

    String size() {
        return cam().getParameters().get("preview-size");
    }

    @Test
    public void start() {
        View v = a.findViewById(R.id.face_camera_preview);
        // Id 1 is the front camera that TestSupport registers.
        assertEquals(1, getLastOpenedCameraId());
        assertEquals("640x360", size());
        // The height keeps the 640:360 proportion of the view width; a width of 720 gives 1280.
        assertEquals(v.getWidth() * 640 / 360, v.getLayoutParams().height);
        assertTrue(a.findViewById(R.id.btn_ratio).isShown());
    }

    @Test
    public void ratio() {
        View b = a.findViewById(R.id.btn_ratio);
        for (int i = 0; i < 3; i++) {
            b.performClick();
            // Each click disables the button until the switch completes; the 150 ms sleep and
            // idles let that finish.
            assertFalse(b.isEnabled());
            TestSupport.idle();
            SystemClock.sleep(150);
            TestSupport.idle();
            assertTrue(b.isEnabled());
            assertEquals("640x480,480x480,640x360".split(",")[i], size());
            // The first two ratios expect the black switch icon and the last one the white icon.
            assertEquals(i < 2 ? R.drawable.switch_camera_black : R.drawable.switch_camera_white,
                    shadowOf(((ImageView) a.findViewById(R.id.btn_cam_switch)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void cameraSwitch() {
        // Starting from id 1, the first click opens id 0 and the second opens id 1 again.
        for (int id : new int[] {0, 1}) {
            a.findViewById(R.id.btn_cam_switch).performClick();
            TestSupport.idle();
            assertEquals(id, getLastOpenedCameraId());
        }
    }

    @Test
    public void focus() {
        View v = a.findViewById(R.id.face_camera_preview), f = a.findViewById(R.id.focus_iv);
        float x = v.getWidth() / 4f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        SystemClock.sleep(100);
        TestSupport.idle();
        assertTrue(f.isShown());
        assertEquals(x, f.getX() + f.getWidth() / 2f, 0.5);
        // A 200 x 200 area centred at (0, 500) in the camera's -1000..1000 focus coordinates.
        assertEquals(new Rect(-100, 400, 100, 600), cam().getParameters().getFocusAreas().get(0).rect);
        assertTrue(shadowOf(cam()).hasRequestedAutoFocus());
    }

    @Test
    public void frames() {
        // Of two frames, the later one stays pending and the earlier one goes back to the camera
        // as a callback buffer.
        byte[] one = new byte[9], two = new byte[9];
        shadowOf(cam()).invokePreviewCallback(one);
        shadowOf(cam()).invokePreviewCallback(two);
        assertSame(two, getField(getField(a, "pendingFrame"), "data"));
        assertTrue(shadowOf(cam()).getAddedCallbackBuffers().contains(one));
    }

    @Test
    public void pauseAndDestroy() throws Exception {
        Camera c = cam();
        FrameTimer f = getField(a, "stickerTimer");
        Handler h = getField(f, "handler");
        // While running, the sticker timer keeps message 0 queued; pause must release the camera
        // and drop that message.
        assertTrue(h.hasMessages(0));
        ac.pause();
        assertTrue(shadowOf(c).isReleased());
        assertFalse(h.hasMessages(0));
        ac.stop().destroy();
        Thread t = getField(f, "thread");
        // Destroy must end the timer thread within one second.
        t.join(1000);
        assertFalse(t.isAlive());
    }
}
