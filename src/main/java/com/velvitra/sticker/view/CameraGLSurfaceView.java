package com.velvitra.sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.baidu.idl.facesdk.FaceInfo;
import com.velvitra.encoder.VideoEncoder;
import com.velvitra.filters.FilterChangeListener;
import com.velvitra.filters.gpuimage.GpuFilter;

public class CameraGLSurfaceView extends GLSurfaceView {
    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
    }

    /** The camera preview's texture; not null after setup(). */
    public android.graphics.SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public void setFilter(GpuFilter filter) {
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
    }

    public void setIsBeauty(boolean beauty) {
    }

    public void setMirrored(boolean mirrored) {
    }

    public void setCameraOpenStatus(boolean open) {
    }

    public void setFaceCoverBitmap(Bitmap cover) {
    }

    public void setFaceInfos(FaceInfo[] faces) {
    }

    public void setVideoEncoder(VideoEncoder encoder) {
    }

    public void captureFrame(Activity activity, String stickerName) {
    }
}
