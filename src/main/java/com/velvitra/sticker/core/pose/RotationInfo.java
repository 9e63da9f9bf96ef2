/*
 * Derives a face's tilt and size factor from two landmark points, each stored as an x,y pair.
 */
package com.velvitra.sticker.core.pose;

import com.velvitra.sticker.core.StickerScale;

// eye line angle (degrees) and scale; 0-1, 6-7: outer eye corners
public class RotationInfo {
    public float angle;
    public StickerScale scale;

    public RotationInfo(int[] landmarks, float positionScale, float faceWidth) {
        float dx = (landmarks[6] - landmarks[0]) * positionScale;
        float dy = (landmarks[7] - landmarks[1]) * positionScale;
        angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Size factor is scaled eye distance over faceWidth, e.g. 200 px over 100 gives 2.
        scale = new StickerScale(positionScale, (float) Math.hypot(dx, dy) / faceWidth);
    }
}
