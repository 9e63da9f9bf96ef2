/*
 * Drives the record button with synthetic touches and checks three cases: a long press records a
 * video that ShareActivity shares and plays, a short press sets a capture request with no muxer
 * and no new activity, and ShareActivity shares a given JPEG at its full size. press() starts
 * MainActivity, holds the button for the given main-looper time, samples the recording UI, then
 * releases; share() builds ShareActivity, clicks share and checks the forwarded send intent.
 */
package com.velvitra.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.camera.birthday.photoeditor.R;
import com.velvitra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private MainActivity main;

    // true if recording before the release
    private boolean press(int ms) {
        main = TestSupport.startMain().get();
        View button = main.findViewById(R.id.ib_take);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // idleFor advances the clock, so the long-press runnable posted on ACTION_DOWN fires if ms
        // exceeds its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Recording is judged from the UI: the top bar is gone and the ratio button is disabled.
        boolean recording = main.findViewById(R.id.rl_camera_top).getVisibility() == View.GONE
                && !main.findViewById(R.id.btn_ratio).isEnabled();
        // The down event time is 0 and the up event time is ms, so a recorded duration equals ms,
        // for example 1200.
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 1, 1, 0));
        return recording;
    }

    private static ShareActivity share(Intent intent, String type, File file) {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return share;
    }

    @Test
    public void longPressRecordsAndShares() {
        assertTrue(press(1200));
        Intent intent = shadowOf(main).getNextStartedActivity();
        File video = new File(intent.getStringExtra("video_play_path"));
        // The recorded file has to exist, be non-empty and end in .mp4.
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_sticker_more).getVisibility());
        assertTrue(((VideoView) share(intent, "video/mp4", video).findViewById(R.id.vv_share_video)).isPlaying());
    }

    @Test
    public void shortPressAsksForAPhoto() {
        // Even the 700 ms hold is expected to show the recording UI; the checks after it expect a
        // photo request instead of a recording.
        assertTrue(press(700));
        assertTrue(getField(main, "captureRequested"));
        assertNull(getField(getField(main, "recorder"), "muxer"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareShowsThePhoto() throws Exception {
        File jpeg = File.createTempFile("img", ".jpg");
        // A 30 x 40 JPEG, so an intrinsic height of 40 shows the image was loaded at its own size.
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(jpeg));
        Intent intent = new Intent().putExtra("ext_from", 1).putExtra("photo_path", jpeg.getPath());
        assertEquals(40, ((ImageView) share(intent, "image/jpeg", jpeg).findViewById(R.id.iv_share_photo))
                .getDrawable().getIntrinsicHeight());
    }
}
