package com.velvitra.buffer;

public class FrameData {
    public byte[] getData() {
        return null;
    }

    public void release() {
    }
}
