/*
 * Checks what the sticker timer draws on the activity's 480x640 face cover. Each test sets
 * MainActivity.faceInfos by hand, picks a sticker by tapping a list row, then reads pixels from
 * the cover that the next tick draws. face() fills only the eye corners and the nose and leaves
 * every other landmark at zero.
 */
package com.velvitra.sticker;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.idl.facesdk.FaceInfo;
import com.camera.birthday.photoeditor.R;
import com.velvitra.TestSupport;
import com.velvitra.app.activity.MainActivity;
import com.velvitra.app.adapter.StickerListAdapter;
import com.velvitra.app.adapter.StickerListAdapter.StickerItem;
import com.velvitra.network.StoragePaths;
import com.velvitra.sticker.renderer.ModelLoadListener;
import com.velvitra.sticker.renderer.StickerRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private MainActivity activity;
    private StickerRenderer renderer;

    @Before
    public void start() {
        activity = TestSupport.startMain().get(); // the host's camera: a 640x480 preview
        renderer = getField(activity, "stickerRenderer");
        // faceInfos is static, so clearing it here keeps faces set in one test from reaching the
        // next.
        MainActivity.faceInfos = null;
    }

    // the cover that the sticker timer's next tick draws
    private Bitmap tick() {
        TestSupport.tick(activity);
        return getField(activity, "faceCover");
    }

    // a press and release on the item, as the row reports it
    private void tap(int position) {
        View list = activity.findViewById(R.id.lv_sticker), item = ((ViewGroup) list).getChildAt(position);
        // Both events hit the horizontal middle of the row at y 9 in list coordinates, so the
        // press and release land on the same child.
        float x = item.getLeft() + item.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 9, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 9, 0));
    }

    // outer eye corners (0-1, 6-7) and the nose
    private static FaceInfo face(int size, int... v) {
        FaceInfo face = new FaceInfo();
        face.landmarks = new int[size];
        // For example, face(144, 60,150, 140,150, 100,200) puts the eyes at (60,150) and (140,150)
        // and the nose at (100,200) in slots 114/115.
        int[] at = {0, 1, 6, 7, size == 144 ? 114 : 8, size == 144 ? 115 : 9};
        for (int i = 0; i < 6; i++) face.landmarks[at[i]] = v[i];
        return face;
    }

    @Test
    public void tickDrawsTheFrameStickerWithNoFace() {
        Bitmap cover = tick();
        // Red at the corners (20,20) and (460,620) but a clear centre (240,320) shows the frame
        // sticker is drawn around the edges.
        assertEquals(Color.RED, cover.getPixel(20, 20));
        assertEquals(Color.RED, cover.getPixel(460, 620));
        assertEquals(0, cover.getPixel(240, 320));
    }

    @Test
    public void hatSitsAboveEachNoseTurnedWithTheFaceAndAlternatesFrames() {
        tap(1);
        MainActivity.faceInfos = new FaceInfo[] {face(144, 60, 150, 140, 150, 100, 200),
                face(144, 300, 160, 300, 240, 260, 200)};
        Bitmap cover = tick();
        // The first face has a level eye line and its nose at (100,200), so the hat appears above
        // it at (100,80). The second face has its eyes stacked at x 300 and its nose at (260,200),
        // so its hat is turned onto (380,200). The gap at (260,80) stays empty.
        assertEquals(Color.BLUE, cover.getPixel(100, 80));
        assertEquals(Color.BLUE, cover.getPixel(380, 200));
        assertEquals(0, cover.getPixel(260, 80));
        // The next tick draws the sticker's other frame, so blue becomes yellow at the same
        // places.
        cover = tick();
        assertEquals(Color.YELLOW, cover.getPixel(100, 80));
        assertEquals(Color.YELLOW, cover.getPixel(380, 200));
    }

    @Test
    public void sevenPointModelSwapsTheAlignerAndNoneDrawsNothing() {
        Object aligner = getField(activity, "faceAligner");
        tap(2);
        assertNotSame(aligner, getField(activity, "faceAligner"));
        MainActivity.faceInfos = new FaceInfo[] {face(144, 0, 0, 9, 0, 0, 0), face(14, 60, 150, 140, 150, 100, 200)};
        // (100,150) is the midpoint of the 14-value face's eye corners.
        assertEquals(Color.GREEN, tick().getPixel(100, 150));
        final List<Boolean> reports = new ArrayList<Boolean>();
        renderer.setModelLoadListener(new ModelLoadListener() {
            public void onModelLoaded(boolean is7Align) {
                reports.add(is7Align);
            }
        });
        tap(1);
        // Two reports must arrive in this order: true, then false once row 1 is tapped.
        assertEquals("[true, false]", reports.toString());
        // Tapping the same row a second time leaves no sticker chosen, and the next cover must
        // equal an untouched 480x640 bitmap.
        tap(1);
        assertNull(renderer.getStickerName());
        assertTrue(tick().sameAs(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void installedMainPackStickersComeFirstAndDraw() throws Exception {
        // Copies the frame sticker's model and image into a "bow" directory under the sticker
        // storage path.
        File dir = new File(StoragePaths.STICKER_DIR, "bow");
        dir.mkdirs();
        for (String name : new String[] {"model.json", "frame.png"}) {
            Files.copy(activity.getAssets().open("stickers/frame/" + name), new File(dir, name).toPath());
        }
        List<StickerItem> items = new ArrayList<StickerItem>();
        items.add(new StickerItem());
        StickerListAdapter.addExtraItems(items);
        StickerItem bow = null;
        // The loop leaves out the last item, which is the pre-added one, so every extra item
        // placed before it must be in the main pack.
        for (StickerItem item : items.subList(0, items.size() - 1)) {
            assertTrue(item.mainPack);
            bow = "bow".equals(item.name) ? item : bow;
        }
        renderer.setSticker(bow.name);
        // The installed copy draws the same red corner as the bundled frame sticker.
        assertEquals(Color.RED, tick().getPixel(20, 20));
    }
}
