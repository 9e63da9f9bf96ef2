/*
 * Renders camera preview frames with GLES 2.0 on demand: each new camera frame requests a render,
 * which draws the selected filter over the external camera texture and then the face cover bitmap
 * as a blended overlay. When an encoder with an input surface is attached, the same frame is drawn
 * a second time into an EGL window surface on that input and the encoder is woken. Setters may run
 * on any thread and hand values to the GL thread through volatile fields, while GL objects are
 * touched only in renderer callbacks or queued events. setup must run once before use, since it
 * creates the renderer, the filter list and the camera's surface texture.
 */
package com.velvitra.sticker.view;

import static android.opengl.GLES20.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.idl.facesdk.FaceInfo;
import com.camera.birthday.photoeditor.R;
import com.velvitra.app.activity.ShareActivity;
import com.velvitra.encoder.VideoEncoder;
import com.velvitra.filters.FilterChangeListener;
import com.velvitra.filters.gpuimage.GpuFilter;
import com.velvitra.filters.gpuimage.GpuFilterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.*;
import javax.microedition.khronos.opengles.GL10;

/** The camera texture through the filter with the face cover over it, drawn to the screen and the encoder. */
public class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
    // texture coordinates upside down
    private static final float[] FLIP = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    /**
     * Samples a 2D texture with no colour change; used only for the cover.
     */
    private final GpuFilter overlay = new GpuFilter(null, "", false);
    private final float[] matrix = new float[16];
    /**
     * textures[0] receives camera frames through attachToGLContext; textures[1] holds the last
     * uploaded cover.
     */
    private final int[] textures = new int[2]; // camera, cover
    /**
     * Swapped on the UI thread and read on the GL thread, hence volatile.
     */
    private volatile GpuFilter filter;
    private volatile boolean beauty = true, mirrored = true, cameraOpen;
    /**
     * The latest cover handed in; shownCover is the one last uploaded, compared by reference.
     */
    private volatile Bitmap cover;
    private volatile VideoEncoder encoder;
    /**
     * Touched only on the GL thread: the encoder the EGL surface was made for, and that surface.
     */
    private VideoEncoder boundEncoder;
    private EGLSurface encoderSurface;
    /**
     * Kept so the encoder's window surface matches the screen's config and can share its context.
     */
    private EGLConfig eglConfig;
    private Bitmap shownCover;
    private SurfaceTexture surfaceTexture;
    private FilterChangeListener listener;
    private List<String> names;
    private FaceInfo[] faces;
    private int width, height;

    /**
     * getContext() is already set when field initializers run, since the super constructor has
     * finished.
     */
    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            if (Math.abs(vx) > Math.abs(vy)) {
                // to the left: the next filter, to the right: the previous one
                int selected = (names.indexOf(filter.name) + (vx < 0 ? 1 : names.size() - 1)) % names.size();
                setFilter(GpuFilterFactory.create(getContext(), names.get(selected)));
                listener.onFilterSelected(selected);
            }
            // Every gesture is consumed.
            return true;
        }
    });

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
        // Must precede setRenderer, which fixes the EGL context version.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only on requestRender, triggered by camera frames and camera state
        // changes.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        names = Arrays.asList(getResources().getStringArray(R.array.filter_name));
        // The first name is the initial filter; the factory passes unknown names straight through.
        filter = GpuFilterFactory.create(getContext(), names.get(0));
        // the camera may preview into it now; it joins the GL context in onSurfaceCreated
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();
        // Each camera frame requests a render.
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setFilter(GpuFilter filter) {
        // The old filter's program is deleted on the GL thread, where its context is current; the
        // new one compiles lazily on its first draw.
        final GpuFilter old = this.filter;
        this.filter = filter;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                old.destroy();
            }
        });
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public void setIsBeauty(boolean beauty) {
        this.beauty = beauty;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setCameraOpenStatus(boolean open) {
        cameraOpen = open;
        // Renders at once so a closed camera clears the screen, since onDrawFrame stops after the
        // clear.
        requestRender();
    }

    public void setFaceCoverBitmap(Bitmap cover) {
        this.cover = cover;
    }

    public void setFaceInfos(FaceInfo[] faces) {
        this.faces = faces;
    }

    public void setVideoEncoder(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // May arrive on any thread; requestRender only schedules a draw on the GL thread.
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        eglConfig = config;
        glGenTextures(2, textures, 0);
        // Binds the surface texture to this name as an external OES texture on the GL thread.
        surfaceTexture.attachToGLContext(textures[0]);
        glBindTexture(GL_TEXTURE_2D, textures[1]);
        // GLES 2.0 defaults the min filter to mipmapping, which leaves a texture without mipmaps
        // incomplete; clamping is also needed for non-power-of-two bitmaps.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glEnable(GL_BLEND);
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA); // bitmaps are premultiplied
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept so the viewport can be restored after the encoder pass.
        glViewport(0, 0, this.width = width, this.height = height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches the newest camera frame even when nothing will be drawn, so queued frames are
        // consumed.
        surfaceTexture.updateTexImage();
        glClear(GL_COLOR_BUFFER_BIT);
        if (!cameraOpen) {
            return;
        }
        // Maps quad coordinates to camera texture coordinates.
        surfaceTexture.getTransformMatrix(matrix);
        if (mirrored) {
            Matrix.translateM(matrix, 0, 1, 0, 0);
            // Post-multiplied, so the scale applies first and then the shift: x becomes 1 - x,
            // e.g. 0.25 becomes 0.75.
            Matrix.scaleM(matrix, 0, -1, 1, 1);
        }
        // Uploads only when a different Bitmap object is set; a null cover stops the overlay and
        // leaves the texture as it is.
        if (cover != shownCover && (shownCover = cover) != null) {
            glBindTexture(GL_TEXTURE_2D, textures[1]);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, shownCover, 0);
        }
        drawFrame();
        // again into the encoder's input surface, when it has one
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetCurrentDisplay();
        // Local copy so this frame uses one encoder value throughout.
        VideoEncoder encoder = this.encoder;
        // A changed encoder gets a new EGL surface, and the old one is destroyed first.
        if (encoder != boundEncoder) {
            if (encoderSurface != null) {
                egl.eglDestroySurface(display, encoderSurface);
            }
            // boundEncoder records the encoder even when no surface can be made, so the surface is
            // tried once per encoder change.
            encoderSurface = (boundEncoder = encoder) == null || encoder.getInputSurface() == null ? null
                    : egl.eglCreateWindowSurface(display, eglConfig, encoder.getInputSurface(), null);
        }
        if (encoderSurface == null) {
            return;
        }
        // The screen surface and context are saved to switch back after the encoder pass.
        EGLSurface screen = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        EGLContext context = egl.eglGetCurrentContext();
        int[] w = new int[1], h = new int[1];
        // Same context, so textures and programs stay usable on the encoder surface.
        egl.eglMakeCurrent(display, encoderSurface, encoderSurface, context);
        egl.eglQuerySurface(display, encoderSurface, EGL10.EGL_WIDTH, w);
        egl.eglQuerySurface(display, encoderSurface, EGL10.EGL_HEIGHT, h);
        // The encoder surface may differ in size from the view.
        glViewport(0, 0, w[0], h[0]);
        drawFrame();
        // Swapping hands the drawn frame to the encoder's input.
        egl.eglSwapBuffers(display, encoderSurface);
        // Restoring the screen surface and viewport keeps the next frame drawing to the view.
        egl.eglMakeCurrent(display, screen, screen, context);
        glViewport(0, 0, width, height);
        // Wakes the encoder's wait in feed.
        encoder.frameAvailable();
    }

    private void drawFrame() {
        filter.draw(textures[0], matrix, beauty);
        if (shownCover != null) {
            // FLIP maps texture y to 1 - y, since bitmap rows run top-down while GL textures start
            // at the bottom.
            overlay.draw(textures[1], FLIP, false);
        }
    }

    /** Reads the filtered frame on the GL thread, draws the cover over it, saves a JPEG and shares it. */
    public void captureFrame(final Activity activity, final String stickerName) {
        // The cover is taken now and the photo bitmap sized to the view on the calling thread.
        final Bitmap cover = this.cover, photo = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread, where the context and textures are current.
                savePhoto(activity, stickerName, cover, photo);
            }
        });
    }

    private void savePhoto(Activity activity, String stickerName, Bitmap cover, Bitmap photo) {
        int w = photo.getWidth(), h = photo.getHeight();
        // drawn upside down, as glReadPixels returns the rows bottom-up
        float[] flipped = new float[16];
        // Multiplying by FLIP on the right flips the quad coordinates before the camera transform,
        // so mirroring carries over.
        Matrix.multiplyMM(flipped, 0, matrix, 0, FLIP, 0);
        // Drawn into the current screen buffer without a swap; the cover is added with a Canvas
        // below, not by GL.
        filter.draw(textures[0], flipped, beauty);
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
        // The RGBA byte order matches ARGB_8888's memory layout, which copyPixelsFromBuffer
        // expects.
        glReadPixels(0, 0, w, h, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
        photo.copyPixelsFromBuffer(pixels);
        if (cover != null) {
            // The cover is stretched to fill the whole photo.
            new Canvas(photo).drawBitmap(cover, null, new Rect(0, 0, w, h), null);
        }
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Extras give the saved path, a source value of 1 and the sticker name.
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("photo_path", file.getPath())
                .putExtra("ext_from", 1).putExtra("ext_sticker", stickerName));
    }
}
