// Stand-in for the closed native face SDK: real NV21 -> ARGB conversion; the "tracker" takes the
// bounding box of skin-coloured pixels as the one face and puts the landmarks at fixed places in it.
package com.baidu.idl.facesdk;

public class FaceSDK {
    public enum AlignMethodType {
        SDM_7PTS, CDNN
    }

    // Landmarks, x,y pairs as fractions of the face box. Both layouts: 0-7 the eye corners (0-1 left
    // eye outer, 2-3 left eye inner, 4-5 right eye inner, 6-7 right eye outer). SDM_7PTS (14 values):
    // nose 8-9, mouth corners 10-13. CDNN (144 values): nose 114-115, the rest an oval face contour.
    private static final float[] POINTS = {.2f, .4f, .4f, .4f, .6f, .4f, .8f, .4f, .5f, .6f, .35f, .8f, .65f, .8f};

    // Turns the image clockwise by rotation (90/270 give a height-wide image), then mirrors it when mirror != 0.
    public static void getARGBFromYUVimg(byte[] yuv, int[] argb, int width, int height, int rotation, int mirror) {
        int frame = width * height;
        int outW = rotation % 180 == 0 ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = frame + (y >> 1) * width + (x & ~1);
                int l = yuv[y * width + x] & 0xff, v = (yuv[c] & 0xff) - 128, u = (yuv[c + 1] & 0xff) - 128;
                int r = clamp(l + 1.402f * v), g = clamp(l - 0.344f * u - 0.714f * v), b = clamp(l + 1.772f * u);
                int dx = rotation == 90 ? height - 1 - y : rotation == 180 ? width - 1 - x : rotation == 270 ? y : x;
                int dy = rotation == 90 ? x : rotation == 180 ? height - 1 - y : rotation == 270 ? width - 1 - x : y;
                if (mirror != 0) {
                    dx = outW - 1 - dx;
                }
                argb[dy * outW + dx] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
    }

    private static int clamp(float f) {
        return f < 0 ? 0 : f > 255 ? 255 : (int) f;
    }

    // Returns the one face (the skin box), or an empty array when no pixel is skin-coloured.
    public static FaceInfo[] track(int[] argb, int width, int height, AlignMethodType type) {
        int left = width, top = height, right = -1, bottom = -1;
        for (int i = 0; i < width * height; i++) {
            int r = argb[i] >> 16 & 0xff, g = argb[i] >> 8 & 0xff, b = argb[i] & 0xff;
            // a common RGB skin rule
            if (r > 95 && g > 40 && b > 20 && r - Math.min(g, b) > 15 && r - g > 15 && r > b) {
                left = Math.min(left, i % width);
                right = Math.max(right, i % width);
                top = Math.min(top, i / width);
                bottom = Math.max(bottom, i / width);
            }
        }
        if (right < 0) {
            return new FaceInfo[0];
        }
        FaceInfo face = new FaceInfo();
        face.landmarks = new int[type == AlignMethodType.CDNN ? 144 : 14];
        for (int i = 0; i < face.landmarks.length; i += 2) {
            double a = Math.PI * i / 72;
            boolean fixed = i < 8 || face.landmarks.length == 14;
            float fx = fixed ? POINTS[i] : i == 114 ? POINTS[8] : (float) (.5 + .5 * Math.cos(a));
            float fy = fixed ? POINTS[i + 1] : i == 114 ? POINTS[9] : (float) (.5 + .5 * Math.sin(a));
            face.landmarks[i] = left + Math.round(fx * (right - left));
            face.landmarks[i + 1] = top + Math.round(fy * (bottom - top));
        }
        return new FaceInfo[] {face};
    }
}
