/*
 * Pairs a frame's bytes with their pool; after release the array can be reused for another frame,
 * so it must not be read then.
 */
package com.velvitra.buffer;

/** An NV21 preview frame, lent until release(). */
public class FrameData {
    private final byte[] data;
    private final BufferPool pool;

    public FrameData(byte[] data, BufferPool pool) {
        this.data = data;
        this.pool = pool;
    }

    public byte[] getData() {
        return data;
    }

    public void release() {
        pool.recycle(data);
    }
}
