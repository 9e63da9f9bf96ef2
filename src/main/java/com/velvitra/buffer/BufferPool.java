package com.velvitra.buffer;

import java.util.ArrayList;
import java.util.List;

/** Keeps released buffers for reuse, up to the given bytes. */
public class BufferPool {
    private final List<byte[]> free = new ArrayList<>();
    private int room;

    public BufferPool(int bytes) {
        room = bytes;
    }

    /** Free buffers of another size are dropped. */
    public synchronized byte[] obtain(int size) {
        while (!free.isEmpty()) {
            byte[] buffer = free.remove(0);
            room += buffer.length;
            if (buffer.length == size) {
                return buffer;
            }
        }
        return new byte[size];
    }

    public synchronized void recycle(byte[] buffer) {
        if (buffer.length <= room) {
            free.add(buffer);
            room -= buffer.length;
        }
    }
}
