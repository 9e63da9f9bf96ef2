package com.velvitra.buffer;

public class BufferPool {
    public BufferPool(int bytes) {
    }
}
