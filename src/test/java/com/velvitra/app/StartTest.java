package com.velvitra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.camera.birthday.photoeditor.R;
import com.velvitra.TestSupport;
import com.velvitra.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensThePreviewWithTheBarsAndHidesBack() {
        MainActivity activity = TestSupport.startMain().get();
        assertNotNull(activity.findViewById(R.id.face_camera_preview));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
        assertEquals(activity.getString(R.string.long_press_record_tip), ShadowToast.getTextOfLatestToast());
    }
}
