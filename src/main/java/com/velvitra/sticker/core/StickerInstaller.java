/*
 * Unpacks a downloaded sticker zip into its own folder under the sticker directory on a new
 * background thread, then posts a completion callback to the main looper.
 */
package com.velvitra.sticker.core;

import android.os.Handler;
import android.os.Looper;

import com.velvitra.network.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StickerInstaller {
    /** Unzips the sticker's files into STICKER_DIR/name off the main thread, then runs done on it. */
    public static void install(final String zipPath, final String name, final Runnable done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(StoragePaths.STICKER_DIR, name);
                dir.mkdirs();
                byte[] buffer = new byte[8192];
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                        // Each entry becomes a file named after the entry, relative to the
                        // sticker's folder.
                        try (OutputStream out = new FileOutputStream(new File(dir, entry.getName()))) {
                            // read returns -1 at the end of the current entry, so this loop copies
                            // exactly one entry.
                            for (int n; (n = in.read(buffer)) > 0;) {
                                out.write(buffer, 0, n);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On any read or write failure done is not run, so the caller gets no
                    // completion signal.
                    return;
                }
                // Posted to the main looper so done may touch views.
                new Handler(Looper.getMainLooper()).post(done);
            }
        }).start();
    }
}
