/*
 * Checks that the launch intent resolves to MainActivity. After one second of main-looper time, it
 * checks the start screen: the back button is hidden, the ratio button shows, three sticker
 * children are laid out, the sticker renderer reports "frame", and the record tip is the latest
 * toast. It draws the decor view into a PNG under target/, then starts a second MainActivity and
 * expects the toast count to stay at 1, so the tip appears once.
 */
package com.velvitra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.camera.birthday.photoeditor.R;
import com.velvitra.TestSupport;
import com.velvitra.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: the manifest's launcher, the bars, the first sticker, the tip once; a PNG of the screen in target/. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensThePreviewWithTheFirstSticker() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = TestSupport.startMain().get();
        // Lets a second of delayed main-thread work run, so posted tasks such as the toast have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ratio).getVisibility());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.lv_sticker)).getChildCount());
        assertEquals("frame", ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(activity, "stickerRenderer"), "getStickerName"));
        assertEquals(activity.getString(R.string.long_press_record_tip), ShadowToast.getTextOfLatestToast());
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        // FileOutputStream throws when the target directory does not exist.
        png.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start-screen.png"));
        // The toast count is read after the second start, so a repeated tip would make it 2.
        TestSupport.startMain();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
