/*
 * One long test of the sticker category pages, the sticker download and extension packs. The test
 * acts as the selection listener and collects picked stickers, and "pkg/name" strings for theme
 * stickers, in got. It installs a pack whose APK is a zip with assets/stickers/bow and loads
 * categories from list.json. It then clicks crown on page 0 and drives the shadow DownloadManager
 * through a success with the wrong md5, a failure, and a success with a matching md5. A pick must
 * be reported only after the verified install, and a file that already has the right md5 must not
 * be downloaded again.
 */
package com.velvitra.app.adapter;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.velvitra.TestSupport;
import com.velvitra.network.download.StickerDownloader;
import com.velvitra.network.entity.*;
import com.velvitra.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.*;
import java.util.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class CategoryPagesTest implements StickerSelectionHelper.StickerSelectionListener {
    /**
     * Order matters: the assertions read entries by index.
     */
    final List<Object> got = new ArrayList<>();
    final Context context = RuntimeEnvironment.getApplication();
    final String dir = com.velvitra.network.StoragePaths.STICKER_DIR;

    public void onStickerSelected(View v, StickerDetailEntity s) { got.add(s); }
    public void onStickerNameSelected(View v, String n) { }
    public void onThemeStickerSelected(View v, ThemeStickerEntity e) { got.add(e.getPkgName() + "/" + e.getStickerName()); }

    /**
     * Writes a zip with one empty entry, creating parent directories first, and returns f so the
     * call can be chained.
     */
    static File zip(File f, String e) throws IOException {
        f.getParentFile().mkdirs();
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        z.putNextEntry(new ZipEntry(e));
        z.close();
        return f;
    }

    /**
     * Polls up to 500 times at 10 ms; the count must match exactly, so extra callbacks also fail.
     */
    void waitFor(int count) throws Exception {
        for (int i = 0; i < 500 && got.size() < count; i++) { TestSupport.idle(); Thread.sleep(10); }
        assertEquals(count, got.size());
    }

    void complete(StickerDetailEntity tracked) throws Exception {
        // With tracked set, download id 0 is first mapped to that sticker, so the completion
        // broadcast can find it.
        if (tracked != null) StickerDownloader.getInstance().trackDownloadId(0, tracked);
        // Then about 200 ms of main-looper and sleep rounds let the receiver's work finish.
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, 0L));
        for (int i = 0; i < 20; i++) { TestSupport.idle(); Thread.sleep(10); }
    }

    @Test
    public void pagesDownloadAndReportPicks() throws Exception {
        // Clears the downloader singleton so tracked ids from other tests do not carry over.
        setStaticField(StickerDownloader.class, "instance", null);
        PackageInfo p = new PackageInfo();
        p.packageName = "com.camera.pack";
        shadowOf(context.getPackageManager()).installPackage(p);
        // Points the pack's source dir at a zip that holds an assets/stickers/bow entry.
        p.applicationInfo.publicSourceDir = zip(new File(dir, "p.apk"), "assets/stickers/bow").getPath();
        Object a = TestSupport.startMain().get();
        callInstanceMethod(a, "loadStickerCategories", ClassParameter.from(String.class, AssetUtils.readAsset(context, "list.json")));
        ((StickerSelectionHelper) getField(a, "stickerHelper")).setListener(this);
        CategoryPagerAdapter pager = getField(a, "pagerAdapter");
        // An existing crown.zip whose md5 does not match is expected to be deleted when the
        // download starts.
        File old = zip(new File(dir, "crown.zip"), "x"); // wrong md5
        GridView page = (GridView) pager.instantiateItem(new FrameLayout(context), 0);
        assertEquals(2, page.getCount()); // "1000," drops bunny
        page.performItemClick(null, 1, 1);
        ShadowDownloadManager dm = shadowOf((DownloadManager) context.getSystemService("download"));
        // Waits up to about 5 s for the download request, which is queued off the main thread.
        for (int i = 0; i < 500 && dm.getRequestCount() == 0; i++) Thread.sleep(10);
        assertFalse(old.exists());
        // Rewrites the same path with an m.json entry to act as the downloaded archive.
        zip(old, "m.json");
        ShadowDownloadManager.ShadowRequest r = Shadow.extract(dm.getRequest(0));
        r.setStatus(STATUS_SUCCESSFUL);
        complete(null); // md5 not list.json's: not installed
        List<StickerCategoryEntity> categories = getField(pager, "categories");
        StickerDetailEntity crown = categories.get(0).getD().get(1);
        // Gives crown the new zip's real checksum, so the next successful completion installs it.
        setField(crown, "m", FileUtils.checksum(old));
        r.setStatus(STATUS_FAILED);
        complete(crown);
        // A failed status must report no pick.
        assertTrue(got.isEmpty());
        r.setStatus(STATUS_SUCCESSFUL);
        complete(crown);
        waitFor(1);
        assertTrue(new File(dir, "crown/m.json").exists());
        // The installed sticker is expected to carry download status 3.
        assertEquals(3, ((StickerDetailEntity) got.get(0)).getDownStatus());
        page.performItemClick(null, 1, 1);
        // A second click on the installed sticker reports the same object again.
        assertSame(got.get(0), got.get(1));
        // right md5: no download
        StickerDownloader.getInstance().download(Uri.parse("http://h/crown.zip"),
                new Gson().fromJson("{n:crown,m:" + FileUtils.checksum(old) + "}", StickerDetailEntity.class));
        // Three picks: two clicks plus the direct download, which finds the md5 already matching;
        // the request count stays at 1.
        waitFor(3);
        assertEquals(1, dm.getRequestCount());
        ((GridView) pager.instantiateItem(new FrameLayout(context), 3)).performItemClick(null, 1, 1);
        // Page 3 lists the installed pack's stickers, and its position 1 adds the fourth entry,
        // "com.camera.pack/bow".
        assertEquals("com.camera.pack/bow", got.get(3));
    }
}
