/*
 * Mutable record for a YUV frame: its byte array, pixel width and height, byte length, and the
 * rotation and mirror flags used when converting it to ARGB.
 */
package com.velvitra.frame;

public class YuvBuffer {
    public byte[] data;
    public int width;
    public int height;
    public int rotation = 0;
    public int mirror = 0;
    public int dataLength = 0;

    public YuvBuffer(byte[] data, int width, int height, int rotation, int mirror, int dataLength) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mirror = mirror;
        this.dataLength = dataLength;
    }
}
