/*
 * Loads a sticker model and draws its pieces onto a cover bitmap for each detected face. A model
 * is read from model.json in a file folder or in package assets; loading builds the
 * face-independent piece at once, while per-face piece lists are created lazily as more faces
 * appear. Loading, clearing and rendering are synchronized on the renderer, so a sticker switch
 * cannot interleave with a render pass.
 */
package com.velvitra.sticker.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.baidu.idl.facesdk.FaceInfo;
import com.google.gson.Gson;
import com.velvitra.network.StoragePaths;
import com.velvitra.sticker.*;
import com.velvitra.sticker.core.pose.RotationInfo;
import com.velvitra.sticker.loader.StickerBitmapLoader;
import com.velvitra.sticker.model.StickerModel;

import java.io.*;
import java.util.*;

public class StickerRenderer {
    private final Context context;
    private final SurfaceView view;
    private int imageWidth;
    private String pkg, name;
    private StickerModel model;
    /**
     * Drawn once per render with a null face, before any face pieces.
     */
    private StaticSticker staticSticker;
    // per face: own frame steps
    private final List<List<BaseSticker>> faceStickers = new ArrayList<List<BaseSticker>>();
    private ModelLoadListener listener;
    /**
     * Volatile and unsynchronized so pause and resume need not wait for a render in progress;
     * render checks it only at its start.
     */
    private volatile boolean paused;

    public StickerRenderer(Context context, String pkg, int width, String name, SurfaceView surfaceView,
            int previewWidth, int previewHeight, boolean mainPack) {
        this.context = context;
        view = surfaceView;
        setPreviewSize(previewWidth, previewHeight);
        // mainPack picks the downloaded-sticker folder and ignores pkg; otherwise the sticker
        // comes from the assets of pkg.
        if (mainPack) setSticker(name);
        else setSticker(pkg, name);
    }

    // reports a loaded model too
    public synchronized void setModelLoadListener(ModelLoadListener listener) {
        this.listener = listener;
        // Called at once while the lock is held when a model is already loaded, so listener must
        // be non-null then.
        if (model != null) listener.onModelLoaded(model.is7Align());
    }

    public synchronized void render(FaceInfo[] faces, Bitmap cover, int width, int height, boolean drawFaces) {
        // Without a model, or while paused, the cover is left exactly as it was.
        if (model == null || paused) return;
        // Canvas needs a mutable bitmap; pieces draw straight into cover.
        Canvas canvas = new Canvas(cover);
        if (staticSticker != null) staticSticker.draw(null, canvas);
        // With drawFaces false or no faces, only the static piece is drawn.
        for (int i = 0; drawFaces && faces != null && i < faces.length; i++) {
            // A skipped face still uses up its index, so later faces keep their own piece lists.
            if (model.is7Align() && faces[i].landmarks.length == 144) continue; // stale faces
            while (i >= faceStickers.size()) faceStickers.add(createFaceStickers());
            // Position factor is cover width over landmark image width, e.g. a 720-wide image
            // drawn on a 1080-wide cover gives 1.5.
            RotationInfo rotation = new RotationInfo(faces[i].landmarks, (float) width / imageWidth,
                    model.getFaceWidth());
            // Every piece of one face shares the same rotation info.
            for (BaseSticker sticker : faceStickers.get(i)) {
                sticker.setRotationInfo(rotation);
                ((com.velvitra.sticker.StickerRenderer) sticker).draw(faces[i], canvas);
            }
        }
    }

    /**
     * Creation order is drawing order: point first, offset-down last, so later pieces paint over
     * earlier ones.
     */
    private List<BaseSticker> createFaceStickers() {
        List<BaseSticker> s = new ArrayList<BaseSticker>();
        StickerModel m = model;
        Context c = context;
        if (m.getPointParams() != null) s.add(new PointSticker(c, view, m));
        if (m.getMidLeftParams() != null) s.add(new MidLeftSticker(c, view, m));
        if (m.getMidRightParams() != null) s.add(new MidRightSticker(c, view, m));
        if (m.getMidSideParams() != null) s.add(new MidSideSticker(c, view, m));
        if (m.getMidSideOffsetParams() != null) s.add(new MidSideOffsetSticker(c, view, m));
        if (m.getOffsetUpParams() != null) s.add(new OffsetUpSticker(c, view, m));
        if (m.getOffsetDownParams() != null) s.add(new OffsetDownSticker(c, view, m));
        return s;
    }

    // an installed main-pack sticker
    public synchronized void setSticker(String name) {
        // The folder the installer unpacks downloaded stickers into.
        load(null, name, StoragePaths.STICKER_DIR + "/" + name);
    }

    // a sticker in the assets of pkg (null: this app)
    public synchronized void setSticker(String pkg, String name) {
        // E.g. pkg null and name hat give "asset:" plus this app's package plus ":stickers/hat".
        load(pkg, name, "asset:" + (pkg == null ? context.getPackageName() : pkg) + ":stickers/" + name);
    }

    // no model (e.g. "none"): no sticker
    private void load(String pkg, String name, String dir) {
        // Clearing first means a failed load leaves no sticker rather than the previous one.
        clearSticker();
        this.pkg = pkg;
        try (Reader in = new InputStreamReader(StickerBitmapLoader.getInstance(context).open(dir, "model.json"))) {
            model = new Gson().fromJson(in, StickerModel.class);
        } catch (IOException e) {
            // On failure model and name stay null and the listener is not told, while pkg already
            // holds the new value.
            return;
        }
        // Set before any piece is built from the model.
        model.setResourceDir(dir);
        this.name = name;
        if (model.getStaticParams() != null) staticSticker = new StaticSticker(context, view, model);
        if (listener != null) listener.onModelLoaded(model.is7Align());
    }

    public synchronized void clearSticker() {
        model = null;
        name = null;
        staticSticker = null;
        // Face lists built for the old model are dropped so the next render builds them from the
        // new one.
        faceStickers.clear();
    }

    public String getStickerName() {
        return name;
    }

    public String getPackageName() {
        return pkg;
    }

    // landmarks: in the portrait image, previewHeight wide
    public void setPreviewSize(int previewWidth, int previewHeight) {
        // E.g. a 1280x720 preview gives imageWidth 720; previewWidth is not used.
        imageWidth = previewHeight;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public synchronized void release() {
        clearSticker();
        // Empties the shared bitmap cache, so every other user of the loader loses its cached
        // frames too.
        StickerBitmapLoader.getInstance(context).clear();
    }
}
