package com.velvitra.camera.face;

import android.content.Context;

import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;

/** Finds faces and their landmarks with the face SDK, in the layout of the given alignment type. */
public class FaceAligner {
    private final FaceSDK.AlignMethodType type;

    public FaceAligner(Context context) {
        this(context, FaceSDK.AlignMethodType.CDNN);
    }

    private FaceAligner(Context context, FaceSDK.AlignMethodType type) {
        this.type = type;
    }

    public static FaceAligner create(Context context, FaceSDK.AlignMethodType type) {
        return new FaceAligner(context, type);
    }

    /** width is the real width of the (rotated) image; never null, empty when no face is found. */
    public FaceInfo[] align(int[] argb, int width, int height) {
        return FaceSDK.track(argb, width, height, type);
    }
}
