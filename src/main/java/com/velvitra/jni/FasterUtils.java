package com.velvitra.jni;

public class FasterUtils {
    /** Scales an NV21 frame down by the whole factor downscale, taking every downscale-th sample. */
    public static void yuvCompress(byte[] src, byte[] dst, int width, int height, int downscale, int dstLength) {
        int w = width / downscale, h = height / downscale;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[y * downscale * width + x * downscale];
            }
        }
        // the interleaved V,U plane: one pair per 2x2 block on both sides
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                int s = width * height + y * downscale * width + x * downscale * 2;
                int d = w * h + y * w + x * 2;
                dst[d] = src[s];
                dst[d + 1] = src[s + 1];
            }
        }
    }
}
