package com.baidu.idl.facesdk;

public class FaceSDK {
    public enum AlignMethodType {
        SDM_7PTS, CDNN
    }

    public static void getARGBFromYUVimg(byte[] yuv, int[] argb, int width, int height, int rotation, int mirror) {
    }
}
