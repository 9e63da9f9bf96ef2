/*
 * Tests the sticker store and the more-stickers guide against the local stub API server from
 * TestSupport. openStore starts MainActivity, clicks the store icon and builds the store activity
 * from the started intent. It then polls the main looper for up to five seconds until the list
 * gets an adapter or the failure toast shows, because the API answer arrives on another thread.
 * The tests cover a listed app and its store link, a failure toast with the server stopped, both
 * dialogs of the more-stickers button, and the caching of server categories in preferences.
 */
package com.velvitra.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.camera.birthday.photoeditor.R;
import com.velvitra.TestSupport;
import com.velvitra.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private Activity main;

    private String marketPkg() {
        // Reads the id query parameter of the next started intent's URI, the package id that
        // openMarket puts there.
        return shadowOf(main).getNextStartedActivity().getData().getQueryParameter("id");
    }

    private ListView openStore() throws Exception {
        main = TestSupport.startMain().get();
        main.findViewById(R.id.iv_sticker_store).performClick();
        TestSupport.idle();
        Activity store = Robolectric.buildActivity(SticherStoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) store.findViewById(R.id.lv_store);
        String failed = store.getString(R.string.store_load_failed);
        long end = System.currentTimeMillis() + 5000;
        // Ends on an adapter, the failure toast or the deadline, whichever comes first; a timeout
        // only surfaces in the assertions that follow.
        while (list.getAdapter() == null && !failed.equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end) {
            // Runs callbacks posted to the main thread; the sleep gives the network thread time.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return list;
    }

    @Test
    public void storeListsServerApps() throws Exception {
        TestSupport.apiServer();
        ListView list = openStore();
        // The stub data is expected to yield two entries; item 1 is the party pack.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(1).toString().contains("Party Sticker Pack"));
        shadowOf(list).performItemClick(1);
        assertEquals("com.camera.sticker.party", marketPkg());
    }

    @Test
    public void storeToastsAFailure() throws Exception {
        TestSupport.apiServer();
        // Start then stop leaves api.base.url pointing at a port with no server listening, so the
        // request fails.
        TestSupport.stopApiServer();
        ListView list = openStore();
        assertNull(list.getAdapter());
        assertEquals(main.getString(R.string.store_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreStickersLeadToMainApp() {
        main = TestSupport.startMain().get();
        // With the package not installed, the click shows the guide dialog, whose button opens the
        // store.
        main.findViewById(R.id.iv_sticker_more).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.imgbtn_gotogp).performClick();
        assertEquals("com.camera.snapfliter", marketPkg());
        guide.findViewById(R.id.view_close).performClick();
        assertFalse(guide.isShowing());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.camera.snapfliter";
        // Installing the package in the shadow package manager makes the second click show an
        // AlertDialog instead of the guide.
        shadowOf(main.getPackageManager()).installPackage(info);
        main.findViewById(R.id.iv_sticker_more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("com.camera.snapfliter", marketPkg());
    }

    @Test
    public void fullVersionCachesTheServerCategories() throws Exception {
        TestSupport.apiServer();
        main = TestSupport.startMain().get();
        // Calls the private method by reflection, then polls until the preference is non-empty or
        // five seconds pass.
        ReflectionHelpers.callInstanceMethod(main, "refreshStickerCategories");
        long end = System.currentTimeMillis() + 5000;
        while (PrefsUtils.get("key_sticker_category", "").isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The cached JSON must contain the party pack's category with "t":2.
        assertTrue(PrefsUtils.get("key_sticker_category", "").contains("\"t\":2,\"pkg\":\"com.camera.sticker.party\""));
    }
}
