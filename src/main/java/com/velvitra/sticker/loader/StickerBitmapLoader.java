/*
 * Process-wide singleton that opens sticker resources from a file folder or from another package's
 * assets, and decodes frames into an LRU cache keyed by resource key and path.
 */
package com.velvitra.sticker.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.*;

public class StickerBitmapLoader {
    private static StickerBitmapLoader instance;
    private final Context context;
    /**
     * With the default sizeOf each entry counts as one, so up to 64 bitmaps are kept whatever
     * their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    private StickerBitmapLoader(Context context) {
        // Holding the application context keeps the singleton from pinning an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized StickerBitmapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StickerBitmapLoader(context);
        }
        return instance;
    }

    // dir: "asset:<pkg>:<folder>" (assets of pkg) or a file path
    public InputStream open(String dir, String path) throws IOException {
        if (!dir.startsWith("asset:")) {
            return new FileInputStream(new File(dir, path));
        }
        // Searching from index 6 skips "asset:", so split is the colon after the package, e.g.
        // "asset:com.a.b:stickers/hat" gives package com.a.b and folder stickers/hat.
        int split = dir.indexOf(':', 6);
        try {
            Context c = context.createPackageContext(dir.substring(6, split), 0);
            return c.getAssets().open(dir.substring(split + 1) + "/" + path);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is rethrown as IOException so callers handle one exception type.
            throw new IOException(e);
        }
    }

    /** The frame's bitmap, or null when the frame does not exist. */
    public Bitmap load(String dir, String path, String key) {
        // Prefixing the resource key keeps equal file names from different stickers apart.
        Bitmap bitmap = cache.get(key + "/" + path);
        if (bitmap == null) {
            try (InputStream in = open(dir, path)) {
                bitmap = BitmapFactory.decodeStream(in);
                cache.put(key + "/" + path, bitmap);
            } catch (IOException e) {
                return null;
            }
        }
        return bitmap;
    }

    public void clear() {
        cache.evictAll();
    }
}
