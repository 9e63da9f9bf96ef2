package com.velvitra.camera.face;

import android.content.Context;

import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;

public class FaceAligner {
    public FaceAligner(Context context) {
    }

    public static FaceAligner create(Context context, FaceSDK.AlignMethodType type) {
        return new FaceAligner(context);
    }

    public FaceInfo[] align(int[] argb, int width, int height) {
        return null;
    }
}
