package com.velvitra.jni;

public class FasterUtils {
    public static void yuvCompress(byte[] src, byte[] dst, int width, int height, int downscale, int dstLength) {
    }
}
