/*
 * Tests filter and capture on the camera preview. Tapping a filter panel item selects that filter
 * and a touch above the panel closes it; a horizontal fling steps the filter; the beauty button
 * toggles the pass and its icon; a tap on record saves a photo with the sticker and opens
 * ShareActivity. touch() sends events through the activity and then runs 20 ms of the main looper.
 */
package com.velvitra.filters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.ImageButton;

import com.camera.birthday.photoeditor.R;
import com.velvitra.TestSupport;
import com.velvitra.app.activity.*;
import com.velvitra.camera.AspectRatio;
import com.velvitra.camera.CameraController;
import com.velvitra.filters.gpuimage.GpuFilter;
import com.velvitra.sticker.view.CameraGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewFilterTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own activity.
     */
    private final MainActivity activity = TestSupport.startMain().get();
    private final CameraGLSurfaceView view = activity.findViewById(R.id.face_camera_preview);

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle(20);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertFilter(String name, int index) {
        // Compares name and index as one string, such as "gray2", so a failure shows both.
        assertEquals(name + index, ((GpuFilter) getField(view, "filter")).name + getField(getField(activity, "filterAdapter"), "selected"));
    }

    @Test
    public void filterPanelPicksAndCloses() {
        activity.findViewById(R.id.btn_filter).performClick();
        idle(500);
        Rect r = new Rect();
        ((ViewGroup) activity.findViewById(R.id.lv_filter)).getChildAt(2).getGlobalVisibleRect(r);
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        assertFilter("gray", 2);
        // A down just above that item falls outside the panel and must close it.
        touch(MotionEvent.ACTION_DOWN, 9, r.top - 9);
        assertFalse((Boolean) getField(activity, "filterPanelShown"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sticker_more).getVisibility());
    }

    @Test
    public void flingStepsTheFilter() {
        int y = view.getHeight() / 2, x = view.getWidth() / 4;
        // A drag from 3/4 to 1/4 of the width, right to left, is expected to pick "warm" at index
        // 1.
        touch(MotionEvent.ACTION_DOWN, 3 * x, y);
        touch(MotionEvent.ACTION_MOVE, 2 * x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertFilter("warm", 1);
    }

    @Test
    public void beautyTogglesPassAndIcon() {
        ImageButton button = activity.findViewById(R.id.ib_beauty);
        boolean wide = ((CameraController) getField(activity, "cameraController")).getAspectRatio() == AspectRatio.RATIO_16_9;
        // The off icon is white on 16:9 and black otherwise; the second click expects beauty_on.
        for (int icon : new int[] {wide ? R.drawable.beauty_off_white : R.drawable.beauty_off_black, R.drawable.beauty_on}) {
            button.performClick();
            // idle(0) runs only the tasks that are already due.
            idle(0);
            assertEquals(icon == R.drawable.beauty_on, getField(view, "beauty"));
            assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tapOnRecordSavesThePhotoWithTheSticker() throws Exception {
        // One tick before the tap and one after it run the sticker timer, which lets the requested
        // capture happen.
        TestSupport.tick(activity);
        View record = activity.findViewById(R.id.ib_take);
        long t = SystemClock.uptimeMillis();
        record.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The up comes 100 ms after the down, too short for a long press, so it counts as a tap.
        record.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.tick(activity);
        Intent intent = null;
        // Saving runs off the main thread, so this polls up to about 5 s for the started activity.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // ext_from 1 joined with the sticker name gives "1frame".
        assertEquals("1frame", intent.getIntExtra("ext_from", 0) + intent.getStringExtra("ext_sticker"));
        Bitmap photo = BitmapFactory.decodeStream(new FileInputStream(intent.getStringExtra("photo_path")));
        // The saved photo must match the preview view's size and show a strongly red pixel at
        // (1,1).
        assertEquals(view.getWidth() + "x" + view.getHeight(), photo.getWidth() + "x" + photo.getHeight());
        assertTrue(Color.red(photo.getPixel(1, 1)) > 200);
    }
}
